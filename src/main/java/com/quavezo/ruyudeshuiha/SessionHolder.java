/*
 * Plain holder for an incoming message sink and an outgoing message registry.
 */
package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.remote.MessageRegistry;
import com.quavezo.ruyudeshuiha.remote.MessageSink;

public class SessionHolder {
	public MessageSink inputHandler;
	public MessageRegistry outputSink;
}
