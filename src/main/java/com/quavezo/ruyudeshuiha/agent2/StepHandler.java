/*
 * Handles the Deciding state of a WorkTask: an agent with no job returns to the idle seek state,
 * and any other defers to WorkTask.currentNode, which picks delivery, pickup or an action at the
 * job.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;
import com.quavezo.ruyudeshuiha.ai.behavior.InteractBehavior;

public final class StepHandler extends InteractBehavior {
    @Override
    public final ActivityMarker pickAction(final Agent agent, final int cell, final byte direction,
            final ActivityDef transition) {
        final WorkTask task = (WorkTask) agent;
        return task.isSeekingWork() ? WorkStates.stateIdle : task.currentNode();
    }

    @Override
    public final byte getPriority(final TimedAgent state) {
        return 9;
    }
}
