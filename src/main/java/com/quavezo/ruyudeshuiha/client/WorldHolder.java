package com.quavezo.ruyudeshuiha.client;

import com.quavezo.ruyudeshuiha.remote.MessageRegistry;
import com.quavezo.ruyudeshuiha.remote.MessageSink;

/**
 * Holds the message sink and registry a game was started with.
 */
public class WorldHolder
{
	/**
	 * GameClient.start fills both fields through its command sender.
	 */
	public MessageSink worldClock;
	public MessageRegistry worldParams;
}
