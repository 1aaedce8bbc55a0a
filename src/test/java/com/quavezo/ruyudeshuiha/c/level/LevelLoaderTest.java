/*
 * Loads the shipped levels through LevelLoader with a Robolectric activity as its context and
 * checks their data: sizes, the two start areas, the computer's strength and the error for a
 * missing id. It also checks that both the agents' search and the road tool's search find valid
 * routes on real maps. Cells are packed as y << 16 | x throughout. The last test uses a blank map
 * to check that a tile freed by side 2's road node can be stepped on once a unit takes it.
 */
package com.quavezo.ruyudeshuiha.c.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;
import com.quavezo.ruyudeshuiha.pathing.grid.PathContext;
import com.quavezo.ruyudeshuiha.sim.path.search.SpatialIndex;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pka.android.bluetooth.GameActivity;
import pka.android.error.WrappedError;
import pka.android.util.Directions;
import pka.util.ai.search.grid.GridPath;

@RunWith(RobolectricTestRunner.class)
public class LevelLoaderTest {
    @Before
    public void setUp() {
        LevelLoader.context = Robolectric.buildActivity(GameActivity.class).get();
    }

    private static int passDirs(TileMap map, int cell) {
        // The 4-bit field at bit 21 holds one bit per direction, so 15 means the tile can be left
        // in all four directions.
        return map.getTile(cell) >>> 21 & 15;
    }

    @Test
    public void everyShippedLevelLoadsWithTwoStartAreas() {
        LevelInfo[] levels = LevelLoader.loadLevelList().levels;
        assertTrue(levels.length >= 5);
        // Starts below any index, so each level's strength must be at least the previous level's.
        int strength = -1;
        for (LevelInfo info : levels) {
            LevelData level = LevelLoader.loadLevel(info);
            assertEquals(info.levelId, level.showAlert);
            // originX is at least 56 and at most 76, and the data holds originX * originY tiles.
            assertTrue(level.originX >= 56 && level.originX <= 76);
            assertEquals(level.originX * level.originY, level.data.length);
            // Exactly two start tiles, at different cells.
            assertEquals(2, level.tiles.length);
            assertNotEquals(level.tiles[0].key, level.tiles[1].key);
            // the computer's strength indexes difficultyCurve and does not fall over the list
            assertTrue(level.tiles[1].value >= strength && level.tiles[1].value < LevelData.difficultyCurve.length);
            strength = level.tiles[1].value;
            TileMap map = new TileMap(level.originX, level.originY, level.data);
            for (Tile start : level.tiles) {
                // The low half read as a signed short gives x, and the high half gives y.
                int x = (short) start.key, y = start.key >> 16;
                // Each start lies at least 4 cells from every edge, so its 9x9 area fits on the
                // map.
                assertTrue(x >= 4 && y >= 4 && x < level.originX - 4 && y < level.originY - 4);
                // the 9x9 start area holds no resource, and its middle is passable every way
                for (int dy = -4; dy <= 4; dy++) {
                    for (int dx = -4; dx <= 4; dx++) {
                        // For example x = 10, y = 20, dx = -1 and dy = 2 give 22 << 16 | 9.
                        int cell = (y + dy) << 16 | x + dx;
                        // The 4-bit field at bit 9 must be 0 in the whole 9x9 area, and the inner
                        // 5x5 must be passable in all four directions.
                        assertEquals(0, map.getTile(cell) >>> 9 & 15);
                        if (Math.abs(dx) <= 2 && Math.abs(dy) <= 2) {
                            assertEquals(15, passDirs(map, cell));
                        }
                    }
                }
            }
        }
    }

    @Test
    public void aMissingLevelNamesItsId() {
        LevelInfo info = new LevelInfo();
        // No shipped level has id 99, so loading fails with an error whose message names it.
        info.levelId = 99;
        try {
            LevelLoader.loadLevel(info);
            fail();
        } catch (WrappedError e) {
            assertTrue(e.getMessage().contains("level=99"));
        }
    }

    @Test
    public void agentSearchesWalkFromOneStartToTheOther() {
        LevelData level = LevelLoader.loadLevel(LevelLoader.loadLevelList().levels[4]);
        TileMap map = new TileMap(level.originX, level.originY, level.data);
        SpatialIndex index = new SpatialIndex(map);
        int cell = level.tiles[0].key, goal = level.tiles[1].key;
        GridPath path = new GridPath(200);
        // as Agent.nextPathAction does: search with a limit of 100, follow, search again
        for (int round = 0; cell != goal && round < 20; round++) {
            path.count = 0;
            path.add(cell);
            index.pathSearch.prepare(cell);
            assertTrue(index.searcher.findPath(index.pathSearch, cell, goal, 100, (byte) 1, path));
            for (int i = 1; i < path.size(); i++) {
                // Every step must go to an adjacent cell and be allowed by the direction bits of
                // the tile it leaves.
                assertEquals(1, Directions.manhattanDistance(path.cells[i - 1], path.cells[i]));
                byte dir = Directions.directionBetween(path.cells[i - 1], path.cells[i]);
                assertTrue((passDirs(map, path.cells[i - 1]) & 1 << dir) != 0);
            }
            cell = path.cells[path.size() - 1];
        }
        assertEquals(goal, cell);
    }
    @Test
    public void theRoadToolFindsARouteAcrossAStartArea() {
        LevelData level = LevelLoader.loadLevel(LevelLoader.loadLevelList().levels[4]);
        ExtendedTileMap map = new ExtendedTileMap((byte) 0);
        map.setData(level.originX, level.originY, level.data);
        // as RoadTool does, for player 1
        PathContext context = new PathContext(map);
        // Neighbours are taken from this map with a passable mask of 1.
        context.neighbors.level = map;
        context.neighbors.passableMask = 1;
        // From 3 rows and 3 columns before the first start to 3 after it, a Manhattan distance of
        // 12.
        int from = level.tiles[0].key - (3 << 16) - 3, to = level.tiles[0].key + (3 << 16) + 3;
        GridPath route = new GridPath(100);
        route.add(from);
        assertTrue(context.grid.findPath(context.neighbors, context.neighbors, from, to, 10000, (byte) 0, route));
        // 13 cells, the start included, means the route is a shortest one with 12 steps, ending at
        // the target.
        assertEquals(13, route.size());
        assertEquals(to, route.cells[12]);
    }
    @Test
    public void aTileThatHeldTheOtherSidesRoadNodeLetsTheRoadToolPassWhereItIsUsedNext() {
        ExtendedTileMap map = new ExtendedTileMap((byte) 0);
        // A blank 12x10 map in which every tile is 0.
        map.setData(12, 10, new int[12 * 10]);
        int node = 2 << 16 | 2, cell = 5 << 16 | 5;
        // side 2's road node with no unit on it: the tile goes back to the pool
        map.sendIntBytes(node, (byte) 0, (byte) 0, (byte) -1, (byte) 2);
        // a robot moves onto another cell, as Tower.sendAction puts it, and takes that tile
        map.obtainTile(cell).setSubtile((byte) 0, (short) 7);
        // The cell the unit took must still allow a step.
        assertTrue(map.canStep(cell, (byte) -1, (byte) 1));
    }
}
