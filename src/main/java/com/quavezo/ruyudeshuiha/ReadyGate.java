package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.remote.MessageSink;
import com.quavezo.ruyudeshuiha.remote.RemoteEvents;

import pka.message.Message;
import pka.message.ObjectListener;

/**
 * Forwards each incoming message to the handler; close() only sets closed, which GameSession.tick
 * treats as a lost connection.
 */
public final class ReadyGate implements MessageSink {
	boolean closed;
	private RemoteEvents syncHandler;

	public ReadyGate() {
		// Do nothing
	}

	public ReadyGate(RemoteEvents handler) {
		syncHandler = handler;
	}

	/**
	 * Every incoming message must be an ObjectListener, or the cast throws.
	 */
	@Override
	public final void write(Message in) {
		((ObjectListener) in).accept(syncHandler);
	}

	@Override
	public final void close() {
		closed = true;
	}

	@Override
	public final boolean isConnected() {
		return closed;
	}
}
