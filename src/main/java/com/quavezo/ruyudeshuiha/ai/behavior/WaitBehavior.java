/*
 * Holds a laborer in the wait activity until it has waited long enough, then hands over to a
 * configured state. Both picks share one rule. A laborer seeking work leaves at once; otherwise it
 * leaves once getTimeRemaining reaches limit, or four times limit when lifetime is zero or below.
 * configure must run before use, since the state and both limits start unset.
 */
package com.quavezo.ruyudeshuiha.ai.behavior;

import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityConstants;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.agent2.LaborAgent;
import com.quavezo.ruyudeshuiha.agent.state.State;
import com.quavezo.ruyudeshuiha.agent.state.StateProvider;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;

public final class WaitBehavior extends BaseBehavior
{
	@Override
	public final ActivityMarker pickAction(final Agent agent, final int position, final byte direction,
                                           final ActivityDef preference)
	{
		return pickFor((LaborAgent)agent);
	}
	
	@Override
	public final ActivityMarker pickFallback(final Agent agent, final int index, final byte orientation,
                                             final ActivityDef activity, final boolean force)
	{
		return pickFor((LaborAgent)agent);
	}
	
	private ActivityMarker pickFor(final LaborAgent agent) 
	{
		final ActivityMarker result;
		
		if (agent.isSeekingWork())
			result = state;
		else
			result = (agent.getTimeRemaining() >= ((agent.lifetime <= 0) ? extendedLimit : limit)) ?
					state : ActivityConstants.WAIT_ACTIVITY;
		
		return result; 
	}

	@Override
	public final byte getPriority(TimedAgent ent) { return 2; }
	
	public final void configure(final StateProvider provider, final int limit)
	{
		this.state = provider.getState();
		this.limit = limit;
		// Four times the limit, so a limit of 500 gives 2000.
		extendedLimit = limit << 2;
	}
	
	private int limit, extendedLimit;
	/**
	 * This is the state handed over to, taken from the provider when configure runs.
	 */
	private State state;
}
