/*
 * Runs the Working state of a JobAgent whose job is a BinFirm; any other job returns the second
 * state. Work comes in units: takeCommodity hands out a slot, the agent stays in cwrkState for
 * jobFlag steps, then tryAcquire gives the slot back before the next one is taken.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;
import com.quavezo.ruyudeshuiha.ai.behavior.BaseBehavior;

public final class MoveHandler extends BaseBehavior {
    @Override
    public final ActivityMarker pickAction(final Agent agent, final int cell, final byte direction,
            final ActivityDef defaultTransition) {
        final JobAgent task = (JobAgent) agent;
        if (!(task.job instanceof BinFirm)) {
            return getSecondState();
        }
        if (task.jobSlot != -1) {
            // keep working on the current unit until its step count runs out
            if (defaultTransition == JobAgent.cwrkState) {
                // Example: a jobFlag of 4 keeps cwrkState for three more calls after the first;
                // with 1, the next call falls through at once.
                task.jobFlag--;
                if (task.jobFlag > 0) {
                    return JobAgent.cwrkState;
                }
            }
            final short recycledSlot = task.jobSlot;
            task.jobSlot = -1;
            // If the firm refuses the slot, the agent keeps it and waits in cwrkPostState, and the
            // next call tries to hand it back again.
            if (!task.job.tryAcquire(task, recycledSlot)) {
                task.jobSlot = recycledSlot;
                task.refreshWork();
                return JobAgent.cwrkPostState;
            }
            if (task.isUnassigned()) {
                task.tickLifetime();
                return getFirstState();
            }
        }
        // A result of -1 means no slot was given, and the agent waits in cwrkPreState.
        task.jobSlot = task.job.takeCommodity(task);
        task.refreshWork();
        if (task.jobSlot != -1) {
            if (task.lifetime < 0) {
                task.jobFlag = 4;
            } else {
                task.jobFlag = 1;
            }
            return JobAgent.cwrkState;
        }
        return JobAgent.cwrkPreState;
    }

    @Override
    public final ActivityMarker pickFallback(final Agent agent, final int cell, final byte direction,
            final ActivityDef defaultTransition, final boolean reversed) {
        throw new IllegalStateException();
    }

    @Override
    public final byte getPriority(final TimedAgent agent) {
        final JobAgent task = (JobAgent) agent;
        return task.action == JobAgent.cwrkState ? (byte) 16 : (byte) 17;
    }
}
