/*
 * Builds a 16 by 16 simulation, lays a straight road for player 1 along row 5, and checks how
 * TrafficSystem groups road nodes into partitions before and after the road is cut. Road changes
 * are registered by marking cells between beginUpdate and endUpdate. The partition count is read
 * as the first index at which getPartition gives null.
 */
package com.quavezo.ruyudeshuiha.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.player.VillageScreen;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.player.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TrafficSystemTest {
    private static int cell(int x, int y) {
        return y << 16 | x;
    }

    private static void setRoad(Simulation sim, int x, int mask) {
        // The mask is stored as player 1's value on the extended tile at (x, 5).
        sim.grid.obtainExtendedTile(cell(x, 5)).setPlayerValue(1, (byte) mask);
    }

    @Test
    public void cuttingARoadSplitsItsPartition() {
        TextUtil.resources = RuntimeEnvironment.getApplication().getResources();
        int[] ground = new int[16 * 16];
        Arrays.fill(ground, 1 << 5);
        Simulation sim = new Simulation(16, 16, ground, new Player[] { null, new VillageScreen() }, false, 1, "t");
        TrafficSystem roads = sim.cells[1].boardData;
        // a straight road from (2, 5) to (10, 5): bit 1 leads right, bit 3 left
        for (int x = 2; x <= 10; x++) {
            // Worked values: x = 2 gets 2 (right only), x = 10 gets 8 (left only), and every tile
            // between gets 10.
            setRoad(sim, x, (x > 2 ? 8 : 0) | (x < 10 ? 2 : 0));
        }
        roads.beginUpdate();
        roads.markPath(cell(2, 5));
        roads.markPath(cell(10, 5));
        roads.endUpdate();
        assertNotNull(roads.getPartition(0));
        assertNull(roads.getPartition(1));
        assertEquals(roads.getNodeAt(cell(2, 5)).partition, roads.getNodeAt(cell(10, 5)).partition);

        // Cutting at 6: tile 6 loses both links, 5 keeps only its left link and 7 only its right,
        // so neither side points into the gap.
        setRoad(sim, 6, 0);
        setRoad(sim, 5, 8);
        setRoad(sim, 7, 2);
        roads.beginUpdate();
        roads.markPath(cell(5, 5));
        roads.markPath(cell(7, 5));
        roads.endUpdate();
        // After both new ends are marked, two partitions exist, each holding one end of the old
        // road.
        assertNotNull(roads.getPartition(1));
        assertNull(roads.getPartition(2));
        assertEquals(roads.getNodeAt(cell(2, 5)).partition, roads.getNodeAt(cell(5, 5)).partition);
        assertEquals(roads.getNodeAt(cell(7, 5)).partition, roads.getNodeAt(cell(10, 5)).partition);
        assertNotEquals(roads.getNodeAt(cell(2, 5)).partition, roads.getNodeAt(cell(10, 5)).partition);
    }
}
