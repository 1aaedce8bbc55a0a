/*
 * Routes an entity-addressed message to its target: the message's id indexes WorldState.entities,
 * and the message is then applied to that FirmRef through its own accept method.
 */
package com.quavezo.ruyudeshuiha.client;

import com.quavezo.ruyudeshuiha.client.world.WorldState;
import com.quavezo.ruyudeshuiha.firm.FirmRef;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;

import pka.message.Message;
import pka.message.MessageListener;
import pka.message.ObjectListener;

/**
 * Hands a message to the agent whose id it carries.
 */
public class AgentDispatcher implements MessageListener
{
	private WorldState state;
	
	
	public AgentDispatcher(WorldState state)
	{
		this.state = state;
	}
	

	@Override
	public final void onMessage(Message msg)
	{
		FirmRef agent = state.entities[((MessageBase) msg).id];
		// The check runs only with assertions enabled; otherwise a missing entity reaches accept
		// as null.
		assert agent != null : "Agent does not exist, aid=" + (int) ((MessageBase) msg).id;
		((ObjectListener)msg).accept( agent );
	}
}
