/*
 * Harvest step for a farmer standing on its reserved tile. It checks that the tile still holds the
 * farm's crop, then sets the skill, sets the tile's growth stage to 5 and completes.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.remote.message.ActionMessageHandler;
import com.quavezo.ruyudeshuiha.ai.behavior.PathFollowBehavior;
import com.quavezo.ruyudeshuiha.building.structure.Mine;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;

public final class HarvestingState extends PathFollowBehavior
{
    @Override
    public final ActivityMarker pickStep(Agent agent, ActivityDef activity)
    {
        FarmerJob farmer = (FarmerJob) agent;
        ActivityMarker result;
        // A farmer seeking work aborts at once, before the tile is looked at.
        if (farmer.isSeekingWork()) {
            result = abort();
        }
        else {
            int i = farmer.position;
            // If the tile no longer holds this farm's crop, the reservation is given back and the
            // step aborts.
            if (!farmer.world.grid.matchesRes(i, farmer.currentNode()))
            {
                farmer.releaseReservation();
                result = abort();
            }
            else if (activity == FarmerJob.HARVEST_ACTION)
            {
                byte b = -1;
                if (farmer.job instanceof Mine) {
                    // Skill comes from the farm site's level, or is -1 when the employer is not a
                    // Mine.
                    b = ((Mine)farmer.job).getFarmSite().level;
                }
                farmer.setSkill(b);
                // Stage 5 is one below the 6 at which CropGrowTask clears a tile.
                farmer.world.grid.setAge(farmer.position, 5);
                farmer.tickLifetime();
                farmer.releaseReservation();
                ((ActionMessageHandler)farmer.view).sendByteFlag((byte)1);
                result = complete();
            }
            else {
                // The first step returns the harvest activity; the next call with it does the
                // work.
                result = FarmerJob.HARVEST_ACTION;
            }
        }
        return result;
    }

    @Override
    public final byte getPriority(TimedAgent agent) {
        return 8;
    }
}
