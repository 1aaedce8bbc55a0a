/*
 * Destination for outgoing messages, with close and a connection check.
 */
package com.quavezo.ruyudeshuiha.remote;

import pka.message.Message;

public interface MessageSink
{
void write(Message message);

void close();

boolean isConnected();
}
