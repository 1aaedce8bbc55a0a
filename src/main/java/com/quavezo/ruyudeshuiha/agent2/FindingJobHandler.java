/*
 * Picks the next action for a JobAgent in the MovingWork state, whose handler has Working as its
 * first state and FindingJob as its second. A lost or inactive job building fails back, a distant
 * one is reached through pickWork, and at the site the agent may turn to face it, idle or start
 * work.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.engine.activity.flow.step.CommonSteps;
import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;
import com.quavezo.ruyudeshuiha.ai.behavior.InteractBehavior;

public final class FindingJobHandler extends InteractBehavior {
    @Override
    public final ActivityMarker pickAction(final Agent agent, final int cell, final byte direction, final ActivityDef defaultTransition) {
        final JobAgent task = (JobAgent) agent;

        final Building building = task.job;
        // at the workplace: a directional building must be faced from the side after its rotation
        return building == null || !building.active ? this.second : building.position == cell ? (task.isUnassigned() ? getSecondState() : task.job.isVisible() ? task.subDir == (byte) ((task.job.rotation + 1) % 4) ? getFirstState() : CommonSteps.FACE[(byte) ((task.job.rotation + 1) % 4)] : task.isFixed() ? getFirstState() : CommonSteps.IDLE) : task.pickWork((ActivityMarker) getSecondState());
    }

    @Override
    public final byte getPriority(final TimedAgent agent) {
        return 19;
    }
}
