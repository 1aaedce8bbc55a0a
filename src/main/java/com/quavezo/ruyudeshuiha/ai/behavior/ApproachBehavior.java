/*
 * Picks a laborer's next activity on the way to its job. A laborer with no valid job, or a null
 * job, goes to the second state. On the job's tile, the checks run in order: seeking work gives
 * the second state, then being parked gives the first, and otherwise the laborer parks. Anywhere
 * else, pickWork chooses a step, with the second state as its argument.
 */
package com.quavezo.ruyudeshuiha.ai.behavior;

import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityConstants;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.agent2.LaborAgent;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;

public final class ApproachBehavior extends InteractBehavior
{
	@Override
	public final ActivityMarker pickAction(final Agent agent, final int position, final byte direction,
			final ActivityDef preference) 
	{
		final ActivityMarker result;
		final LaborAgent laborer = (LaborAgent)agent;

		if (!laborer.hasValidJob())
			result = second;
        else
        {
			final Building job = laborer.job;
			// The job field is checked for null separately from hasValidJob, and null also falls
			// back to the second state.
			if (job == null)
				result = second;
            else if (job.position == position)
                result = laborer.isSeekingWork() ? this.getSecondState() : laborer.isParked() ? this.getFirstState() :  ActivityConstants.PARK_ACTIVITY;
            else
                result = laborer.pickWork(getSecondState());
		}

        return result;
	}

	@Override
	public final byte getPriority(TimedAgent ent)
	{
		return 1;
	}
}
