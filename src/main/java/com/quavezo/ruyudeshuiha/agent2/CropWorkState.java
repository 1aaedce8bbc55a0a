/*
 * Drives a crop worker on its reserved tile. Entering seeks and reserves a target; pickStep then
 * arms a countdown and repeats the gather step until it reaches zero, grows the crop and
 * completes. If the target is lost, or the worker is seeking work, it aborts and gives the
 * reservation back.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.remote.message.ActionMessageHandler;
import com.quavezo.ruyudeshuiha.ai.behavior.PathFollowBehavior;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;

final class CropWorkState extends PathFollowBehavior
{
    CropWorkState() {
        this((byte) 0);
    }

    private CropWorkState(byte b) {}

    @Override
    public final ActivityMarker pickStep(Agent agent, ActivityDef activity) {
        CropWorkTask worker = (CropWorkTask) agent;
        // The target is re-checked on every step, so a tile that stops matching the crop or stage
        // mask ends the task.
        int i = worker.position;
        ActivityMarker result;
        // The reservation is always released on abort; countPurchase runs only when isSeekingWork
        // is false.
        if (worker.isSeekingWork() || !worker.isTargetAt(i)) {
            worker.releaseReservation();
            if (!worker.isSeekingWork()) {
                worker.job.countPurchase();
            }
            result = abort();
        } else if (activity == CropWorkTask.GATHER_ACTION) {
			final CropWorkTask task = worker;
			// Each gather call takes one off; armed at 8, the eighth call reaches zero.
			task.workTimer = (byte) (task.workTimer - 1);
			if (task.workTimer == 0)
			{
				worker.tickGrowth();
				worker.releaseReservation();
				BinFirm firm = worker.job;
				assert firm.history != null;
				// Credits two pending sales to the employer for each finished gather.
				firm.pendingSales += 2;
				worker.tickLifetime();
				((ActionMessageHandler) worker.view).sendByteFlag((byte)1);
				result = complete();
			}
			else {
				result = CropWorkTask.GATHER_ACTION;
			}
		} else {
			// First step: after the doubling below, the countdown is 8 when sideBias is negative,
			// else 2.
			worker.workTimer = worker.sideBias < 0 ? (byte) 4 : (byte) 1;
			worker.workTimer = (byte) (worker.workTimer * 2);
			result = CropWorkTask.GATHER_ACTION;
		}
        return result;
    }

    @Override
    public final void enter(TimedAgent agent) {
        CropWorkTask worker = (CropWorkTask) agent;
        // Picks and reserves a target right after the inherited entry, so searchResult is set (or
        // set to the no-tile value) before any step runs.
        super.enter(worker);
        worker.seekTarget();
    }

    public final void enter(Agent agent) {
        CropWorkTask worker = (CropWorkTask) agent;
        // Same as the TimedAgent overload, for callers holding an Agent.
        super.enter(worker);
        worker.seekTarget();
    }

    @Override
    public final byte getPriority(TimedAgent agent)
    {
        // Gathering runs at a higher priority than walking.
        return (byte)(((CropWorkTask)agent).action == CropWorkTask.GATHER_ACTION ? 18 : 6);
    }

    @Override
    public final ActivityMarker pickFallback(Agent agent, int i, byte b, ActivityDef activity, boolean flag)
    {
        CropWorkTask worker = (CropWorkTask) agent;
        if (activity != CropWorkTask.GATHER_ACTION) {
            return super.pickFallback(worker, i, b, activity, flag);
        }
        // A failed gather step frees the reserved tile before aborting so it can be picked again;
        // other activities use the inherited fallback.
        worker.releaseReservation();
        return abort();
    }
}
