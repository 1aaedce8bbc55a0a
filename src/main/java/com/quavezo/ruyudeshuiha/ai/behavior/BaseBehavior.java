/*
 * Base class for agent behaviors on the DualState machine. Each timed update is cast to Agent and
 * passed to step, which by default only advances the agent. Subclasses supply pickAction for the
 * normal choice and pickFallback for a second choice that also gets an exhausted flag. They may
 * also replace the default delay of 2000.
 */
package com.quavezo.ruyudeshuiha.ai.behavior;

import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.agent.state.DualState;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;

public abstract class BaseBehavior extends DualState {

    @Override
    public void update(final TimedAgent t, final int time) {
        // The cast requires every TimedAgent given to a behavior to be an Agent; any other type
        // throws ClassCastException here.
        step((Agent) t, time);
    }

    public void step(final Agent agent, final int time)
    {
        agent.step(time);
    }

    public short getDelay(final Agent agent) {
        // GridPathBehavior, PathFollowBehavior and InteractBehavior each override this default.
        return (short)2000;
    }

    public abstract ActivityMarker pickAction(final Agent agent, final int position, final byte direction,
                                              final ActivityDef preference);

    public abstract ActivityMarker pickFallback(final Agent agent, final int position, final byte direction,
                                                final ActivityDef preference, final boolean exhausted);

}
