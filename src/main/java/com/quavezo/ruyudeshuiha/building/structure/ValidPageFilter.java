/*
 * Accepts a tile when any of its four sub-tiles holds a Worker from a side other than ownerIndex
 * that has energy above zero.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.agent2.Worker;
import com.quavezo.ruyudeshuiha.tilemap.ExtendedTile;
import pka.util.heap.Filter;

final class ValidPageFilter implements Filter {
    /**
     * Pager sets this before each search, so workers on that side are never accepted.
     */
    byte ownerIndex;

    @Override
    public final boolean accept(Object o) {
        final ExtendedTile tile = (ExtendedTile)o;
        return this.isEligible(tile.subTile0) || this.isEligible(tile.subTile1) || this.isEligible(tile.subTile2) || this.isEligible(tile.subTile3);
    }

    private boolean isEligible(Agent agent) {
        return agent instanceof Worker && agent.cell != this.ownerIndex && ((Worker) agent).energy > 0;
    }
}
