package com.quavezo.ruyudeshuiha.client;

import app.net.message.IntPacketB;

import com.quavezo.ruyudeshuiha.remote.MessageRegistry;
import com.quavezo.ruyudeshuiha.remote.MessageSink;
import com.quavezo.ruyudeshuiha.remote.RemoteSession;

import pka.message.Message;
import pka.util.pool.SpscQueue;

/**
 * <h3> In-memory message link that queues written messages for the client </h3>
 */
public final class MessageQueue implements RemoteSession, MessageSink
{
	/**
	 * Set by close() or a refused offer and never cleared, so isConnected() stays true afterwards.
	 */
	private boolean drained;
	private int lastTime;
	private SpscQueue queue;
	private MessageRegistry dispatcher;
	
	
	/**
	 * Leaves queue and dispatcher null; receive, send and write need the other constructor.
	 */
	public MessageQueue() { }
	
	
	public MessageQueue(MessageRegistry dispatcher)
	{
		this.queue = new SpscQueue();
		this.dispatcher = dispatcher;
	}


	@Override public final String describe(int agentId) { return null; }
	
	
	/** target clock: at least currentTime + maxStep, at most 150 behind the last announced clock */
	@Override public final int computeValue(int currentTime, int maxStep)
	{
		// With currentTime 1000, maxStep 3 and lastTime 1300, the result is max(1003, 1150) =
		// 1150.
		return Math.max(currentTime + maxStep, lastTime-150);
	}


	@Override public final Message receive() { return (Message) queue.poll(); }
	
	
	@Override
	public final void send(Message message)
	{
		// Needs a listener registered for the message's type id.
		dispatcher.entries[message.getTypeId()].release(message);
	}
	
	
	@Override
	public final void write(Message message)
	{
		// type 37 announces a new clock value
		if (message.getTypeId() == 37)
			lastTime = ((IntPacketB)message).value;
		// The clock is recorded even when the queue refuses the message; the refused message is
		// dropped.
		if (!queue.offer( message ))
			drained = true;
	}
	
	
	@Override public final boolean isConnected() { return drained; }
	@Override public final void close() { drained = true; }
}
