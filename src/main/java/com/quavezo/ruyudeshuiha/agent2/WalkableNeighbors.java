/*
 * Move rules for the search in PathfindingTask. For each tile it records the first plain road tile
 * into the task and flags the farm's crop as a goal. Otherwise it allows only the tile's own
 * direction bits whose neighbour stays within the farm's capacity.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import pka.android.util.Directions;
import pka.util.ai.search.grid.MoveProvider;

public final class WalkableNeighbors implements MoveProvider {

    private PathfindingTask pathTask;

    public WalkableNeighbors() {}

    WalkableNeighbors(PathfindingTask task) {
        this.pathTask = task;
    }

    @Override
    public final byte neighbourMask(int i) {
        // Reads the farmer, crop type and farm that the task set before the search.
        TileMap tileMap = pathTask.farmer.world.grid;
        // remember the first free plot met on the way
        if (pathTask.foundPos == -268435457 && tileMap.isPlainRoad(i)) {
            pathTask.foundPos = i;
        }
        if (tileMap.matchesRes(i, pathTask.cropType)) {
            // All bits are set here; PathfindingTask checks for -1 before using the mask as
            // directions.
            return -1;
        }
        // direction mask in bits 21-24 of the tile, limited to the field's range
        byte mask = (byte) (tileMap.getTile(i) >>> 21 & 15);
        for (byte dir = 0; dir < 4; dir = (byte) (dir + 1))
        {
            byte bit = (byte) (1 << dir);
            if ((mask & bit) != 0)
            {
                BinFirm site = pathTask.cropTask;
                int next = i + Directions.PACKED_DIRS4[dir];
                // Example: with capacity 2, a neighbour at Manhattan distance 3 from the farm
                // clears that direction's bit.
                boolean inRange = Directions.manhattanDistance(site.position, next) <= site.getType().capacity;
                if (!inRange) {
                    mask &= (byte) (~bit);
                }
            }
        }
        return mask;
    }
}
