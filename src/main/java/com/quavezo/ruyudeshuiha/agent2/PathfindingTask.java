/*
 * Decides a farmer's next job. update runs a uniform cost search outward from the farm, with
 * WalkableNeighbors reading this object's fields to spot the farm's crop and to record the first
 * free plot on the way. A found crop tile leads to harvesting, otherwise the recorded plot leads
 * to sowing, otherwise the farmer rests; the chosen tile is reserved and stored in searchResult.
 * Because one instance is shared, its fields are filled at the start of each update before the
 * search reads them.
 */
package com.quavezo.ruyudeshuiha.agent2;

import android.os.SystemClock;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.structure.Mine;
import com.quavezo.ruyudeshuiha.agent.state.State;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;
import com.quavezo.ruyudeshuiha.sim.pathing.search.SearchContext;
import pka.android.util.Directions;
import pka.android.lowlevel.DebugLog;
import pka.util.ai.search.grid.MoveProvider;
import pka.util.ai.search.grid.ScoredEntry;
import pka.util.ai.search.grid.SearchState;
import pka.util.heap.IntQueue;
import pka.util.pool2.StackPool;

public final class PathfindingTask extends State
{
    /**
     * Crop type of the farm being searched, read by WalkableNeighbors.
     */
    byte cropType;
    FarmerJob farmer;
    Mine cropTask;
    private MoveProvider neighbors = new WalkableNeighbors(this);
    /**
     * First plain road tile that WalkableNeighbors meets, or the no-tile value; it is reset before
     * each search because it is only written while unset.
     */
    int foundPos;

    @Override
    public final void update(TimedAgent agent, int i) {
        FarmerJob worker = (FarmerJob) agent;
        // The search runs only when isSeekingWork is false; otherwise the farmer goes to
        // routeHomeAction.
        if (!worker.isSeekingWork())
        {
            cropTask = (Mine) worker.job;
            foundPos = -268435457;
            farmer = worker;
            cropType = cropTask.getFarmSite().resource;
            // Path cost limit of twice the capacity. WalkableNeighbors also keeps every tile
            // within capacity Manhattan distance of the farm, so the larger limit only allows
            // winding paths inside that area.
            int range = cropTask.getType().capacity * 2;
            MoveProvider moveProvider = neighbors;
            int start = worker.job.position;
            float maxCost = range;
            SystemClock.uptimeMillis();
            SearchState searchState = SearchContext.state;
            StackPool stackPool = searchState.pool;
            IntQueue priorityQueue = searchState.heap;
            int[] dirs = Directions.PACKED_DIRS4;
            SystemClock.uptimeMillis();
            // uniform cost search from the field, outward up to twice its range
            stackPool.size = stackPool.items.length;
            for (int slot = 1; slot <= priorityQueue.size; slot++) {
                priorityQueue.items[slot] = null;
            }
            priorityQueue.size = 0;
            searchState.index.clear();
            // Root node at the farm, with cost 0.
            ScoredEntry root = (ScoredEntry) stackPool.acquire();
            root.position = start;
            root.cost = 0.0f;
            root.closed = false;
            priorityQueue.push(root);
            searchState.index.put(start, root);
            int target = -268435457;
            search:
            while (true) {
                ScoredEntry current = (ScoredEntry) priorityQueue.pop();
                if (current == null) {
                    break;
                }
                int pos = current.position;
                byte expand = moveProvider.neighbourMask(pos);
                // -1 marks a tile holding this farm's crop, the goal; the search stops at the
                // first one popped.
                if (expand == -1)
                {
                    target = current.position;
                    break;
                }
                // Closed nodes are final and are skipped when met again.
                current.closed = true;
                float baseCost = current.cost;
                for (byte dir = 0; dir < 4; dir++) {
                    if ((expand & (1 << dir)) == 0) {
                        continue;
                    }
                    int next = pos + dirs[dir];
                    ScoredEntry neighborNode = (ScoredEntry) searchState.index.get(next);
                    if (neighborNode != null && neighborNode.closed) {
                        continue;
                    }
                    float newGCost = 1.0f + baseCost;
                    // Each step costs 1; with capacity 3 the limit is 6, so a node at cost 6 adds
                    // no neighbours.
                    if (newGCost > maxCost) {
                        continue;
                    }
                    if (neighborNode == null) {
                        neighborNode = (ScoredEntry) stackPool.acquire();
                        // When the pool is exhausted, the search stops and uses what was found so
                        // far.
                        if (neighborNode == null) {
                            DebugLog.logWarn("UniformCostSearchOnGrid.search() *** out of nodes");
                            break search;
                        }
                        neighborNode.position = next;
                        neighborNode.cost = newGCost;
                        neighborNode.closed = false;
                        searchState.index.put(next, neighborNode);
                        priorityQueue.push(neighborNode);
                    } else if (newGCost < neighborNode.cost) {
                        // A cheaper path to an open node: it is removed and re-pushed so the heap
                        // order holds.
                        priorityQueue.removeAt(priorityQueue.indexOf(neighborNode));
                        neighborNode.cost = newGCost;
                        priorityQueue.push(neighborNode);
                    }
                }
            }
            SystemClock.uptimeMillis();
            BinFirm firm = cropTask;
            // Harvest only when kind differs from outboundBins.length, a crop tile was found and
            // it can be reserved; a failed reservation falls through to sowing.
            if (firm.kind != firm.outboundBins.length && target != -268435457 && worker.reserve(target)) {
                worker.searchResult = target;
                worker.transition(FarmerActions.harvestAction, 0);
                worker.job.countSale();
                return;
            } else if (foundPos != -268435457 && worker.reserve(foundPos)) {
                // Sow at the first free plot seen during the search.
                worker.searchResult = foundPos;
                worker.transition(FarmerActions.sowAction, 0);
                worker.job.countSale();
                return;
            } else {
                // With nothing to do, the farmer rests and a purchase is counted instead of a
                // sale.
                worker.transition(FarmerActions.restAction, 0);
                worker.job.countPurchase();
                return;
            }
        }
        // A farmer seeking work skips the search and routes home.
        worker.transition(FarmerActions.routeHomeAction, 0);
    }

    @Override
    public final byte getPriority(TimedAgent agent) {
        return 13;
    }
}
