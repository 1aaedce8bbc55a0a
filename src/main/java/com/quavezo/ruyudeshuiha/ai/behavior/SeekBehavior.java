/*
 * Drives a laborer that is looking for work. A laborer with a valid job that is not seeking work
 * moves to the first state. If the job is a Depot, the laborer heads there and then waits or
 * parks. Otherwise it follows a remembered target, then any next action, and finally leaves its
 * employer. update lets parked laborers sleep instead of stepping, and the strict variant keeps
 * stepping until the laborer is at its job.
 */
package com.quavezo.ruyudeshuiha.ai.behavior;

import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityConstants;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.agent2.LaborAgent;
import com.quavezo.ruyudeshuiha.building.structure.Depot;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;

public class SeekBehavior extends InteractBehavior
{
	@Override
	public final ActivityMarker pickAction(final Agent agent, final int index, final byte orientation,
                                           final ActivityDef activity)
	{
		final LaborAgent worker = (LaborAgent)agent;
		ActivityMarker result;

		if (worker.hasValidJob() && !worker.isSeekingWork())
			result = first;
		else if (worker.job instanceof Depot)
		{
			// At the depot, or already parking, the laborer waits; standing on the depot's tile,
			// it parks.
			if (worker.isAtBuilding(worker.job) || (activity == ActivityConstants.PARK_ACTIVITY))
				result = ActivityConstants.WAIT_ACTIVITY;
            else if (index == worker.job.position)
                result = ActivityConstants.PARK_ACTIVITY;
            else 
			{
				result = worker.pickWork((ActivityMarker)null);
				
				if (result == null)
				{
					// With no work step, skipCount is set to 10 and the next action is used, or
					// the default when there is none.
					worker.skipCount = 10;
					final ActivityMarker nextAction = worker.pickNextAction();
					result = (nextAction == null) ? worker.defaultAction() : nextAction;
				}
			}		
		}
        else
        {
			// -268435457 marks that no target is set.
			if (worker.searchResult != -268435457)
			{
			    // The target is dropped once it is reached or once the laborer holds a bin, and
			    // the search for a next action below runs instead.
			    if ((worker.searchResult == index) || (worker.getBin() != null))
			        worker.searchResult = -268435457;
                else
                {
                    final ActivityMarker nextAction = worker.nextPathAction(worker.searchResult);
                    if (nextAction == null)
                    {
                        // When no path step exists, findOpening is called and the default action
                        // is taken this time.
                        worker.findOpening();
                        return worker.defaultAction();
                    }
                    else
                        return nextAction;
                }
			}

			final ActivityMarker nextAction = worker.pickNextAction();
			if (nextAction != null)
				return nextAction;
			
			// With nothing left to do, a laborer that still has a job leaves its employer, with
			// skipCount set to 10.
			if (worker.job != null)
			{
			    worker.skipCount = 10;
			    worker.quitEmployer();
			}
			result = worker.defaultAction();
		}
		
		return result;
	}
	
	@Override
	public final void update(final TimedAgent t, final int time)
	{
		final LaborAgent agent = (LaborAgent)t;
		
		// Normal stepping runs while a target is set, or in strict mode while the laborer is away
		// from its job.
		if ((agent.searchResult != -268435457) || ((agent.job != null) && strict && !agent.isAtBuilding(agent.job)))
			super.update(agent, time);
        else
        {
			if (agent.followAction(this))
				assert agent.isActive();
            else
            {
	            // A parked laborer with lifetime left sleeps 1000. With none left, it sleeps 2000
	            // while its time remaining is zero and otherwise moves to the second state. A
	            // laborer that is not parked steps normally.
	            if (agent.isParked())
		            if (agent.lifetime <= 0)
		            {
			            if (agent.getTimeRemaining() == 0)
				            agent.scheduleWakeup(2000);
			            else
				            agent.transition(getSecondState(), 0); 
		            }
		            else
			            agent.scheduleWakeup(1000);
	            else
                    super.update(agent, time);
			}
		}
	}

	@Override
	public final void enter(TimedAgent t) 
	{
		final LaborAgent agent = (LaborAgent)t;
        super.enter(agent);
		// Each entry clears the target, so update starts on its no-target branch.
		agent.searchResult = -268435457;
		agent.resetTime();
	}

	@Override
	public final byte getPriority(TimedAgent ent) 
	{ 
		return 5; 
	} 
	
	public SeekBehavior() { strict = false; }
	/**
	 * The byte argument only selects the strict variant; its value is never read.
	 */
	public SeekBehavior(final byte strict) { this.strict = true; }
	
	private final boolean strict;
}
