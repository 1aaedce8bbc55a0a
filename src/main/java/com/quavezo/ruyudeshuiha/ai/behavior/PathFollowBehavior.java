/*
 * Walks an agent to the exact tile stored in searchResult, one planned step at a time, and then
 * lets the subclass choose the action there through pickStep. A missing target, or a step that
 * cannot be planned, yields the second state. Subclasses get complete and abort for the two
 * outcomes, and may replace the path reset and the fallback.
 */
package com.quavezo.ruyudeshuiha.ai.behavior;

import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;

public abstract class PathFollowBehavior extends BaseBehavior
{
	@Override
	public void enter(TimedAgent t) {
		resetPath((Agent)t);
	}
	
	public void resetPath(final Agent agent)
	{
		// Because enter calls this, every entry starts with an empty path.
		agent.path.count = 0;
		agent.pathIndex = 0;
	}

	@Override
	public final ActivityMarker pickAction(final Agent agent, final int position, final byte direction,
                                           final ActivityDef preference)
	{
		final int target = agent.searchResult;

		// -268435457 marks that no target is set.
		if (target == -268435457)
			return getSecondState();

		if (position == target)
			return pickStep(agent, preference);
        else
        {
			// nextPathAction plans the next step toward the target; null means no step exists, and
			// the behavior gives up.
			final ActivityMarker action = agent.nextPathAction(target);
            return (action == null) ? getSecondState() : action;
		}
	}

	@Override
	public ActivityMarker pickFallback(final Agent agent, final int position, final byte direction,
                                       final ActivityDef preference, final boolean exhausted) {
		// This sets skipCount to 1, while GridPathBehavior's final fallback sets 2, and subclasses
		// may override this one.
		agent.skipCount = 1;
		agent.path.count = 0;
		return agent.defaultAction();
	}
	
	@Override
	public final short getDelay(final Agent agent) {
		return 400;
	}

	public abstract ActivityMarker pickStep(final Agent agent, final ActivityDef preference);

	/**
	 * The work at the target is done: go on with the first state.
	 */
	protected final ActivityMarker complete() {
		return getFirstState();
	}

	/**
	 * The work at the target cannot be done: go on with the second state.
	 */
	protected final ActivityMarker abort() {
		return getSecondState();
	}
}
