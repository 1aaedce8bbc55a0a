/*
 * Starts a client game for side 1 on a 30 by 30 map filled with one tile value, then drives
 * FirmbuildTool through placement attempts and checks whether it locks, reports an error or
 * refuses. Each attempt sets the menu's selection through reflection and taps a cell packed as y
 * in the high 16 bits and x in the low. Later checks rely on world changes made by earlier ones,
 * so the order of steps matters.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.client.world.WorldState;
import com.quavezo.ruyudeshuiha.game.model.control.ClientGame;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The build tool's checks on the client world, as GameController runs the tool for side 1. */
@RunWith(RobolectricTestRunner.class)
public class FirmbuildToolTest {
    private WorldState world;
    private FirmbuildTool tool;
    private int[] ground = new int[30 * 30];

    @Before
    public void setUp() {
        GameController controller = ClientGame.start();
        world = GameClient.instance.simulation;
        // ground is kept as a field so a cell can be edited later and the same array passed to
        // setData again.
        Arrays.fill(ground, 1 << 5);
        world.tileMap.setData(30, 30, ground);
        world.onPairField((short) 1, (byte) 2);
        tool = controller.placeTool;
    }

    /** Picks the site in the tool's menu and taps the cell; true when the tool may confirm. */
    private boolean place(Site site, int x, int y) throws Exception {
        Field menu = FirmbuildTool.class.getDeclaredField("state");
        menu.setAccessible(true);
        ((FirmbuildState) menu.get(tool)).selected = site;
        tool.setIndex(y << 16 | x);
        return tool.isLocked();
    }

    @Test
    public void placementIsRefusedNearTheBorderTheEnemyBaseWithoutResourcesAndPastFiveSites() throws Exception {
        assertTrue(place(Sites.CEMENT, 15, 15));
        // within two cells of the map's edge
        assertFalse(place(Sites.CEMENT, 1, 15));
        assertEquals(-268435457, tool.selectedCell);
        // an iron drill needs iron within its range
        assertTrue(place(Sites.IRON, 15, 15) && tool.hasError);
        // The cell capacity columns to the right of 15,15 gets the iron rate, shifted left by 9,
        // ORed into it; setData is called again so the map sees the edit.
        ground[15 * 30 + 15 + Sites.IRON.capacity] |= Sites.IRON.rate << 9;
        world.tileMap.setData(30, 30, ground);
        assertTrue(place(Sites.IRON, 15, 15) && !tool.hasError);
        // fewer than 6 cells from the enemy base
        world.onComplexAction((short) 5, (byte) 2, Sites.BASE.index, 15 << 16 | 20, (byte) 0, (short) 0);
        assertFalse(place(Sites.CEMENT, 15, 15));
        assertTrue(place(Sites.CEMENT, 8, 15));
        // five unstarted sites of the side
        for (short aid = 10; aid < 15; aid++) {
            // Each site sits at y 3 with x equal to its id, 10 to 14, so the five never share a
            // cell, and the next placement of the side is refused.
            world.onComplexAction(aid, (byte) 1, (byte) -1, 3 << 16 | aid, (byte) 0, (short) 0);
        }
        assertFalse(place(Sites.CEMENT, 8, 15));
    }
}
