/*
 * Searches outward from a start agent's tile, ring after ring, for a tile holding an active, fixed
 * agent of another cell. findRoad resets the one SearchState this finder owns and then loops. The
 * ring walk resumes from the saved cursor until it reaches a position that is in bounds and whose
 * segment code matches the goal. That tile's sub-tiles are then checked, and if none match, the
 * walk resumes. Passing the step limit returns null.
 */
package com.quavezo.ruyudeshuiha.game.pathing;

import com.quavezo.ruyudeshuiha.agent.PhysicalAgent;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.search.filter.CandidateFilter;
import com.quavezo.ruyudeshuiha.tilemap.ExtendedTile;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import com.quavezo.ruyudeshuiha.search.NodeQueue;

import pka.android.util.Directions;

public class PathFinder {
    private final SearchState state = new SearchState();
    public final CandidateFilter tileCache;
    public TileMap map;
    public final NodeQueue grid;

    public PathFinder(TileMap tileMap)
    {
        tileCache = new CandidateFilter();
        map = tileMap;
        grid = new NodeQueue(tileMap);
    }

    public final PhysicalAgent findRoad(PhysicalAgent tile, byte dir, int limit)
    {
        int position;
        SearchState searchState;
        searchState = state;
        byte cell = tile.cell;
        TileMap tmap = map;
        position = tile.position;
        short width = tmap.width;
        short height = tmap.height;
        // Positions pack y in the high 16 bits and x in the low 16. rowLength keeps the whole
        // start position, index and rowHigh are the cursor, and the first ring starts at (x - 1,
        // y).
        searchState.limit = limit;
        searchState.rowLength = position;
        searchState.goal = dir;
        searchState.index = (short)position - 1;
        searchState.rowHigh = position >> 16;
        searchState.step = 1;
        searchState.direction = 1;
        searchState.phase = 0;
        searchState.startX = width;
        searchState.startY = height;
        //Spiral search around the start position; the search state carries over,
        //so a rejected candidate resumes the search where it stopped.
        while (true) {
            int candPos;
            search: {
                if (searchState.step < searchState.limit) {
                    // For step 4, zoneSize is 1, so phases 0 and 1 give code 5, phase 2 gives 6
                    // and phase 3 gives 7. Each of directions 1, 3, 5 and 7 runs for step cells.
                    int zoneSize = searchState.step / 4;
                    while (searchState.direction < 8) {
                        while (searchState.phase < searchState.step) {
                            int curx = searchState.index;
                            candPos = ((searchState.rowHigh & 0xFFFF) << 16) | curx & 0xFFFF;
                            searchState.index += Directions.DX8[searchState.direction];
                            searchState.rowHigh += Directions.DY8[searchState.direction];
                            int quadant = searchState.phase <= zoneSize ? 5 :
                                    searchState.phase >= searchState.step - zoneSize ? 7 : 6;
                            // Step 1, direction 3 and phase 0 give code 5, and (5 + 3) % 8 = 0, so
                            // that cell matches goal 0. phase advances before leaving, so the
                            // resumed walk starts at the next cell.
                            if ((quadant + searchState.direction) % 8 == searchState.goal &&
                                    Directions.inBoundsFast(candPos, searchState.startX, searchState.startY)) {
                                searchState.phase++;
                                break search;
                            }
                            searchState.phase++;
                        }
                        searchState.phase = 0;
                        searchState.direction += 2;
                    }
                    searchState.direction = 1;
                    // The next ring starts one cell further left than the last ring, on the start
                    // row.
                    searchState.index = (short)searchState.rowLength - (searchState.step + 1);
                    searchState.rowHigh = searchState.rowLength >> 16;
                    searchState.step++;
                    continue;
                }
                //-268435457 marks that no tile is left
                candPos = -268435457;
            }

            //extract the agents from the matching found candidate position.
            if (candPos == -268435457) {
                return null;
            }
            ExtendedTile extendedtile = tmap.getExtendedTile(candPos);
            if (extendedtile != null) {
                for (byte i = 0; i < 4; i++) {
                    Agent a = extendedtile.getSubTile(i);
                    // The first match among sub-tiles 0 to 3 wins. A null tile or no match sends
                    // control back into the ring walk.
                    if (a != null && a.cell != cell && a.active && a.isFixed()) {
                        return a;
                    }
                }
            }
        }
    }

}
