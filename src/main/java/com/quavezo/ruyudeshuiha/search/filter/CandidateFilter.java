package com.quavezo.ruyudeshuiha.search.filter;

import com.quavezo.ruyudeshuiha.agent.PhysicalAgent;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.tilemap.ExtendedTile;

import pka.android.util.Directions;
import pka.util.heap.Filter;

/**
 * Stateful predicate that picks the agent on a tile to stop at.
 *
 * When a tile contains multiple objects only **one** may be the
 * search destination.  Priority order (highest first):
 *
 *   1. Fixed sub-tile agent (only if the tile has no building or it is broken)
 *   2. Building in range that is fixed or whose progress reached its limit
 *   3. Any other building in range, remembered as a fallback without matching
 *
 */
public final class CandidateFilter implements Filter
{
    /**
     * The fields persist across calls and are never cleared here, so match still holds whatever an
     * earlier call left in it unless the caller resets it.
     */
    public int origin;
    public int maxDistance;
    public byte excludedKind;

    public PhysicalAgent match;

    @Override
    public final boolean accept(Object obj)
    {
        ExtendedTile tile = (ExtendedTile) obj;
        Building building = tile.building;

        // Sub-tile agents are checked only when the tile has no building or the building is
        // broken; the first qualifying slot in order 0..3 wins.
        if (building == null || building.isBroken())
        {
            // Check the tile's sub-tile agents
            for (byte i = 0; i < 4; ++i)
            {
                Agent agent = tile.getSubTile(i);

                if (   agent != null
                    && agent.cell != this.excludedKind
                    && agent.active
                    && agent.isFixed()
                   )
                {
                    this.match = agent;
                    return true;
                }
            }
        }

        // A maxDistance of 0 disables building matches altogether, including the fallback.
        if (this.maxDistance != 0 && building != null && building.active && building.cell != this.excludedKind)
        {
            final int distance = Directions.manhattanDistance(building.position, this.origin);

            // An out-of-range building returns before the fallback step, so it is never
            // remembered.
            if (distance > this.maxDistance)
            {
                return false;
            }

            if (building.isFixed() || building.progress == building.limit)
            {
                this.match = building;
                return true;
            }

            // Fallback for incomplete buildings.
            // The match is frozen after first assignment; a later
            // building in range does not replace it.
            if (this.match == null)
            {
                this.match = building;
            }
        }

        // This also returns false when a fallback was just recorded; the caller reads match
        // afterwards.
        return false;
    }
}
