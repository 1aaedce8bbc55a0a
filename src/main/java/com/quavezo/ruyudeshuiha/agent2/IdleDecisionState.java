/*
 * Behavior of WorkerState2.Failing. Both pick methods route through decide, which sends a crop
 * worker home, back to finding an employer or back to its target, or makes it wait.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityConstants;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.ai.behavior.BaseBehavior;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;

final class IdleDecisionState extends BaseBehavior
{
    IdleDecisionState() {
        this((byte) 0);
    }

    private IdleDecisionState(byte b) {}

    @Override
    public final ActivityMarker pickAction(Agent agent, int i, byte b, ActivityDef activity) {
        return decide((LaborAgent)agent);
    }

    @Override
    public final ActivityMarker pickFallback(Agent agent, int i, byte b, ActivityDef activity, boolean z) {
        return decide((LaborAgent)agent);
    }

    @Override
    public final byte getPriority(TimedAgent agent) {
        return 20;
    }

    private static ActivityMarker decide(LaborAgent agent)
    {
        // Checks run in order and the first true one wins; 0 means none did.
        byte b = 0;
		final BinFirm firm = agent.job;
        // Seeking work, or an employer the worker does not accept, sends it home.
        if (agent.isSeekingWork() || !agent.accepts((Building)firm)) {
            b = 4;
        }
        else if (agent.hireFromBin()) {
            // hireFromBin is tested before time remaining, so a true result goes to finding an
            // employer even with 600 remaining.
            b = 1;
        }
        else if (agent.getTimeRemaining() >= 500) {
            // With 500 or more remaining, for example 600, the worker retries its target; at 499
            // it waits.
            b = 2;
        }
        ActivityMarker result;
        switch (b) {
            case 1:
                result = WorkerActions.findEmployerAction;
                break;
            case 2:
                result = WorkerActions.walkingTargetAction;
                break;
            case 4:
                result = WorkerActions.walkingHomeAction;
                break;
            default:
                result = ActivityConstants.WAIT_ACTIVITY;
                break;
        }
        return result;
    }
}
