/*
 * Pushes one start cell onto a NodeQueue over a 12 by 8 map and pops until it returns -268435457.
 * Every popped cell must be on the map and popped once, and none may be nearer to the start than
 * the one before, within Manhattan distance 3.
 */
package com.quavezo.ruyudeshuiha.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.tilemap.TileMap;

import org.junit.Test;

import java.util.HashSet;

import pka.android.util.Directions;

public class NodeQueueTest {
    @Test
    public void givesTheMapCellsOfTheRingsNearestFirst() {
        NodeQueue queue = new NodeQueue(new TileMap(12, 8, new int[96]));
        // (1, 2), packed as y << 16 | x.
        int start = 2 << 16 | 1;
        queue.push(start, 1, 3);
        HashSet<Integer> seen = new HashSet<Integer>();
        int last = 1;
        int cell;
        while ((cell = queue.pop()) != -268435457) {
            int d = Directions.manhattanDistance(start, cell);
            assertTrue(d >= last && d <= 3);
            assertTrue(queue.map.isValidIndex(cell));
            assertTrue(seen.add(cell));
            last = d;
        }
        // rings 1 to 3 around (1, 2) hold 4 + 8 + 12 cells, of which 5 lie off the map
        assertEquals(19, seen.size());
        assertEquals(-268435457, queue.pop());
    }
}
