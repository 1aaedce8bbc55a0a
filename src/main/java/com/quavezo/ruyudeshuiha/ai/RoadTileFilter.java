/*
 * Filter that attempts road building from candidate tiles for a planner, plus a distance-based
 * cost estimate.
 */
package com.quavezo.ruyudeshuiha.ai;

import com.quavezo.ruyudeshuiha.agent.PhysicalAgent;
import com.quavezo.ruyudeshuiha.tilemap.ExtendedTile;

import pka.android.util.Directions;
import pka.util.heap.Filter;

public final class RoadTileFilter implements Filter {
    private int count;
    private RoadPlanner planner;

    RoadTileFilter(RoadPlanner runtime) {
        this(runtime, (byte) 0);
    }

    private RoadTileFilter(RoadPlanner runtime, byte b) {
        this.planner = runtime;
    }

    public RoadTileFilter() {
    }

    @Override
    public final boolean accept(Object obj) {
        ExtendedTile et = (ExtendedTile) obj;
        if (!this.planner.world.canLink(et.flags, 0)) {
            return false;
        }
        this.count++;
        return this.planner.tryBuildRoad(et.flags, 0) || this.count > 4;
    }

    /**
     * Example: a distance of 3 gives 3 * 10 + 20 = 50.
     */
    public static int estimateCost(PhysicalAgent piece, PhysicalAgent to) {
        return (Directions.euclideanDistance(piece.position, to.position) * 10) + 20;
    }
}
