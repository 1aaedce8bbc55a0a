/*
 * Like AgentDispatcher, finds the target entity by the message id, but applies the message only
 * when the entity's type equals the type the GameController had at construction; other messages
 * are logged and dropped.
 */
package com.quavezo.ruyudeshuiha.client;

import android.util.Log;

import com.quavezo.ruyudeshuiha.client.world.WorldState;
import com.quavezo.ruyudeshuiha.firm.FirmRef;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;

import pka.message.Message;
import pka.message.MessageListener;
import pka.message.ObjectListener;

/**
 * Hands a message to its agent only if the agent's type matches the game mode.
 */
public class FilteredDispatcher implements MessageListener
{
    private WorldState state;
    private byte filter;

    public FilteredDispatcher(WorldState state, GameController transport_)
    {
        this.state = state;
        // The filter is read once here, so later changes to the controller's type do not affect
        // it.
        filter = transport_.type;
    }

    @Override
    public final void onMessage(Message msg)
    {
        FirmRef agent = state.entities[((MessageBase)msg).id];
        assert agent != null : "Agent does not exist, aid=" + (int) ((MessageBase)msg).id;
        if( agent.type != filter ) Log.d( "sphdeb", "PrivateDispatcher.dispatch(): filter: " + msg );
        else ((ObjectListener)msg).accept( agent );
    }
}
