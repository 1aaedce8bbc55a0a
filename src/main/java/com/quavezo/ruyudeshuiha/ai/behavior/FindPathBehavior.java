/*
 * Sends a laborer with no lifetime left to a maintenance counter. A remembered target in
 * searchResult is reused while it stays valid; otherwise a shortest-path search runs over the
 * cell's traffic graph using the shared SlotSearch, whose goal test reserves a place by raising a
 * counter's weight. On the target tile, the first pick starts the maintain activity. The next
 * pick, made with that activity, releases the reservation, restores lifetime to 5 and returns to
 * the first state. Both enter and step clear the remembered target.
 */
package com.quavezo.ruyudeshuiha.ai.behavior;

import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityType;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.agent2.LaborAgent;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.structure.CounterNode;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;
import com.quavezo.ruyudeshuiha.traffic.TrafficNode;
import com.quavezo.ruyudeshuiha.traffic.TrafficRouter;
import com.quavezo.ruyudeshuiha.traffic.TrafficSystem;

import pka.util.ai.search.path.SearchGraph;

public final class FindPathBehavior extends InteractBehavior
{
	/**
	 * One search object is shared by every instance; tileMap and limit are set before each search,
	 * and grid and nodes are cleared after it, so two searches must not run at once.
	 */
	private static final SlotSearch search = new SlotSearch();
	
	@Override
	public final ActivityMarker pickAction(final Agent agent, final int index, final byte orientation,
                                           final ActivityDef activity)
	{
		final LaborAgent worker = (LaborAgent)agent;
		final ActivityMarker result;

        // A positive lifetime means no maintenance is due, so the first state carries on.
        if (worker.lifetime > 0)
			result = getFirstState();
        else
        {
			final Site site = Sites.MAINTENANCE;
			Building slot;
			
			// -268435457 marks that no target is set.
			if (worker.searchResult == -268435457)
				slot = null;
            else
            {
				final Building b = worker.world.grid.getBuilding(worker.searchResult);
				
				// A remembered target is dropped unless it is still an active BinFirm of the
				// maintenance site's type in the worker's own cell.
				if ((b == null) || !b.active || !(b instanceof BinFirm) || !(((BinFirm)b).typeIndex == site.index)
						|| worker.cell != b.cell)
				{
	            	worker.searchResult = -268435457;
					slot = null;
				}
                else
					slot = (BinFirm)b;
			}
			
			if (slot == null)
			{
				// With no traffic node to start from, the search cannot run, and the second state
				// takes over.
				final TrafficNode nextNode = worker.findNextNode();
				if (nextNode == null)
					return second;
				
				search.tileMap = worker.world.grid;
				// The reservation limit grows as lifetime falls. At 0, counters with weight under
				// 25 qualify; at -1, under 50; and at anything lower, under 1000.
				search.limit = (worker.lifetime == 0) ? 25 : ((worker.lifetime == -1) ? 50 : 1000);
				final TrafficRouter router = worker.world.stats;
                final SearchGraph graph = search;
                final TrafficSystem system = worker.world.cells[worker.cell].boardData;
                assert graph != null : "Problem is null";
                assert nextNode != null : "start is null";
                // The graph is bound to this cell's traffic system only for this call; clearing
                // grid and nodes afterwards keeps the shared object from holding on to it.
                graph.bind(system);
                final short goal = router.s.shortestPath(graph, system.nodeCount, nextNode.index);
                graph.grid = null;
                graph.nodes = null;
				// The goal node's tile gives the target building; a missing node or building falls
				// back to the second state.
				final TrafficNode node = system.getNodeByIndex(goal);

				if (node == null)
					slot = null;
                else
					slot = worker.world.grid.getBuilding(node.tileIndex);
				
				if (slot == null)
					return second;
				
				// Storing the position lets later picks skip the search while the target passes
				// the checks above.
				worker.searchResult = slot.position;
			}
			
			if (worker.position == slot.position)
			{
				// The building on the worker's own tile must be a CounterNode; otherwise the
				// second state takes over.
				final Building b = worker.world.grid.obtainExtendedTile(worker.position).building;
				if (!(b instanceof CounterNode))
					result = getSecondState();
                else if (activity == maintainActivity)
                {
					// This releases the place reserved in SlotSearch.isGoal, and the weight is
					// kept from going below zero.
					if (((CounterNode)b).weight > 0)
						((CounterNode)b).weight--;
					((CounterNode)b).setMode((byte)0);
					worker.lifetime = 5;
					worker.progress = 0;
					worker.updateBin();
					result = getFirstState();
				}
                else
                {
					((CounterNode)b).setMode((byte)1);
					// This first arrival switches the counter to mode 1 and returns the maintain
					// activity; the branch above runs when that activity comes back as the
					// argument.
					result = maintainActivity;
				}
			}
            else
            {
				// While the worker is not yet on the slot, chooseAction picks a move toward it;
				// null gives the second state.
				result = worker.chooseAction(slot, null);
				if (result == null)
					return getSecondState();
			}
		}
		
		return result;
	}

	@Override
	public final void enter(TimedAgent t) 
	{
		final LaborAgent agent = (LaborAgent)t;
        super.enter(agent);    
		// The target is cleared after super.enter has reset the path, so each entry starts with a
		// fresh search.
		agent.searchResult = -268435457;
	}

	@Override
	public final byte getPriority(TimedAgent ent) { return 4; }

	@Override
	public final void step(final Agent agent, final int time)
	{
		// When the world reports overflow against 10000 at this time, the target is forgotten, so
		// the next pick searches again.
		if (agent.world.isOverflow(10000, time))
			agent.searchResult = -268435457;
		
		super.step(agent, time);
	}
	
	private static ActivityDef maintainActivity;
	static
	{
		// This is resolved once at class load and compared by identity in pickAction.
		maintainActivity = ActivityType.MAINTAIN.activity;
	}
}
