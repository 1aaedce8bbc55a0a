/*
 * Two-way message channel offering receive, send, a connection check, computeValue and describe.
 */
package com.quavezo.ruyudeshuiha.remote;

import pka.message.Message;

public interface RemoteSession
{
Message receive();

void send(Message message);

int computeValue(int x, int y);

boolean isConnected();

String describe(int id);
}
