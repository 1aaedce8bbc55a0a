/*
 * Sowing step for a farmer on its reserved tile: it aborts if the tile is no longer plain road,
 * otherwise it plants the farm's crop at stage 0 and completes.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.ai.behavior.PathFollowBehavior;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;

public final class SowingState extends PathFollowBehavior
{
    @Override
    public final ActivityMarker pickStep(Agent agent, ActivityDef activity) {
        FarmerJob farmer = (FarmerJob) agent;
        ActivityMarker result;
        if (!farmer.world.grid.isPlainRoad(farmer.position)) {
            result = abort();
        } else if (activity == FarmerJob.SOW_ACTION)
        {
            byte b = farmer.currentNode();
            if (b != -1) {
                // With no farm crop (-1) nothing is planted, but the reservation is still released
                // and the step still completes.
                farmer.world.grid.setResAndAge(farmer.position, b, 0);
            }
            farmer.releaseReservation();
            farmer.tickLifetime();
            result = complete();
		}
		else
		{
			result = FarmerJob.SOW_ACTION;
		}
        return result;
    }

    @Override
    public final byte getPriority(TimedAgent agent) {
        return 7;
    }
}
