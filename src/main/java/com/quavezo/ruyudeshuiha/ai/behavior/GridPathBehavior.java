/*
 * Moves an agent toward a target tile along a cached grid path. pickAction moves pathIndex forward
 * when the agent stands on the expected cell and runs a new search when it strays. It hands over
 * to pickNearby within Manhattan distance 3, or to pickArrival when no path is found. pickFallback
 * empties the path and skips path finding for the next two picks. Subclasses supply pickArrival
 * and may replace both the target and the nearby choice.
 */
package com.quavezo.ruyudeshuiha.ai.behavior;

import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;

import pka.android.util.Directions;
import pka.util.ai.search.grid.GridPath;

public abstract class GridPathBehavior extends BaseBehavior
{
	@Override
	public void enter(TimedAgent t) 
	{
		resetPath((Agent)t);
	}

	/**
	 * The default target is the remembered search result; subclasses may point elsewhere.
	 */
	protected int targetIndex(final Agent agent)
	{
		return agent.searchResult;
	}
	
	protected ActivityMarker pickNearby(final Agent agent)
	{
		// Subclasses that keep this default make pickAction return null once within distance 3.
		return null;
	}

	protected abstract ActivityMarker pickArrival(final Agent agent);
	
	public void resetPath(final Agent agent)
	{
		// Because enter calls this, each entry starts without a cached path.
		agent.path.count = 0;
		agent.pathIndex = 0;
	}

	/*
	 * While skipCount is positive, path finding is skipped and the default action is used.
	 * -268435457 marks that no target is set.
	 */
	@Override
	public ActivityMarker pickAction(final Agent agent, final int position, final byte direction,
                                     final ActivityDef preference)
	{
		final ActivityMarker result;

		if (agent.skipCount > 0)
		{
			--agent.skipCount;
			result = agent.defaultAction();
		}
        else
        {
			final GridPath path = agent.path;
			final int target = targetIndex(agent);

			if (target == -268435457)
				result = getSecondState();
			else if (Directions.manhattanDistance(position, target) <= 3)
				result = pickNearby(agent);
            else
            {
				// When the agent stands on the cell at pathIndex, the index moves on by one; for
				// example, standing on cells[3] with index 3 makes it 4.
				if ((agent.pathIndex < path.size()) && path.matches(agent.pathIndex, position))
					agent.pathIndex++;

				// The cached path is kept while the agent is on the cell just passed, so in the
				// example it steps toward cells[4]. Otherwise searchPath tries the crossing
				// search, and pickArrival is used if that fails.
				if (((agent.pathIndex < path.size()) && path.matches(agent.pathIndex - 1, position))
						|| agent.searchPath(position, target, agent.world.spatialIndex.crossingSearch, 50, (byte)2))
				{
					result = agent.searchAction(Directions.directionBetween(position, path.cells[agent.pathIndex]),
							position, direction);
				}
                else
                    result = pickArrival(agent);
			}
		}
		
		return result;
	}
	
	@Override
	public final ActivityMarker pickFallback(final Agent agent, final int position, final byte direction,
                                             final ActivityDef preference, final boolean exhausted) 
	{
		// The next two picks take the default action, and the emptied path makes the pick after
		// them search again.
		agent.skipCount = 2;
		agent.path.count = 0;
		return agent.defaultAction();
	}
	
	@Override
	public final short getDelay(final Agent agent) { return 400; }
}
