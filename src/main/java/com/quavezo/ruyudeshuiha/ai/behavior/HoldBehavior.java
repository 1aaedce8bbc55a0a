/*
 * Keeps a laborer at its job. On entry or reset, the target becomes the job's position unless the
 * laborer is seeking work, in which case no target is set. At the target, a parked laborer goes to
 * the first state, one not seeking work on the job tile parks, and any other goes to the second
 * state.
 */
package com.quavezo.ruyudeshuiha.ai.behavior;

import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityConstants;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.agent2.LaborAgent;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;

public final class HoldBehavior extends PathFollowBehavior
{
	@Override
	public final ActivityMarker pickStep(final Agent agent, final ActivityDef preference)
	{
		final LaborAgent a = (LaborAgent)agent;

		// When the laborer is not parked and not seeking work, job is dereferenced, so it must not
		// be null in that case.
		return a.isParked() ? getFirstState()
				: (!a.isSeekingWork() && (a.job.position == a.position)) ?
				ActivityConstants.PARK_ACTIVITY : getSecondState();
	}
	
	@Override
	public final void enter(TimedAgent t) 
	{
		enterWorker((LaborAgent)t);
	}
	
	@Override
	public final void resetPath(final Agent agent)
	{
		enterWorker((LaborAgent)agent);
	}
	
	@Override
	public final byte getPriority(TimedAgent ent) 
	{ 
		return 1; 
	} 
	
	private void enterWorker(final LaborAgent agent)
	{
		// The base reset empties the path before the new target is written.
		super.resetPath(agent);
		// -268435457 marks that no target is set.
		agent.searchResult = (!agent.isSeekingWork()) ? agent.job.position : -268435457;
	}
}
