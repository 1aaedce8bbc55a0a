package com.quavezo.ruyudeshuiha.client;

import com.quavezo.ruyudeshuiha.remote.RemoteSession;
import com.quavezo.ruyudeshuiha.tiles.Scale;

import pka.message.MessageListener;
import pka.message.PacketLogger;

/** State of the client's message dispatch loop */
public class DispatchState
{
	/**
	 * Always non-null, so update() logs every message it dequeues.
	 */
	public static final PacketLogger log = new PacketLogger("LocCli");
	
	public RemoteSession world;
	public Scale timing;
	
	
	// internal //////////////////
	
	// clock announced by the last clock message
	int currentTime = -1;
	// uptime when the queue was last found empty (refreshed every 15 s), 0 after a message
	long lastWake;
	
	// indexed by message type id
	Object[] agents;
	MessageListener[] receivers;
}
