/*
 * Checks PathFinder's screen projection in all four view directions on a 12 by 10 map. Screen
 * points near an interior cell's projection must resolve back to that cell through nextStep. Cell
 * centres at height 0 must span the same frame whatever the direction. Cells are packed as y << 16
 * | x.
 */
package com.quavezo.ruyudeshuiha.pathing;

import static org.junit.Assert.assertEquals;

import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;

import org.junit.Test;

import java.util.Arrays;

public class PathFinderTest {
    @Test
    public void aPointOnACellFindsThatCellInEveryViewDirection() {
        int[] ground = new int[12 * 10];
        Arrays.fill(ground, 1 << 5);
        ExtendedTileMap map = new ExtendedTileMap((byte) 0);
        map.setData(12, 10, ground);
        PathFinder view = new PathFinder(map);
        int[][] offsets = { { 0, 0 }, { -40, 0 }, { 40, 0 }, { 0, -22 }, { 0, 22 } };
        for (byte direction = 0; direction < 4; direction++) {
            view.direction = direction;
            // Only interior cells, x from 1 to 10 and y from 1 to 8, are projected, at height 1.
            // Each is also probed 40 pixels left and right and 22 pixels up and down.
            for (int y = 1; y < 9; y++) {
                for (int x = 1; x < 11; x++) {
                    int sx = view.toScreenX(x, y), sy = view.toScreenY(x, y, (byte) 1);
                    for (int[] d : offsets) {
                        // For cell (3, 2), the expected value is 2 << 16 | 3 = 131075.
                        assertEquals(y << 16 | x, view.nextStep(sx + d[0], sy + d[1]));
                    }
                }
            }
        }
    }

    @Test
    public void theMapFillsTheViewsContentFrameFromItsTopCornerInEveryViewDirection() {
        ExtendedTileMap map = new ExtendedTileMap((byte) 0);
        map.setData(12, 10, new int[12 * 10]);
        PathFinder view = new PathFinder(map);
        for (byte direction = 0; direction < 4; direction++) {
            view.direction = direction;
            int top = Integer.MAX_VALUE, bottom = 0, left = Integer.MAX_VALUE, right = 0;
            for (int y = 0; y < 10; y++) {
                for (int x = 0; x < 12; x++) {
                    top = Math.min(top, view.toScreenY(x, y, (byte) 0));
                    bottom = Math.max(bottom, view.toScreenY(x, y, (byte) 0));
                    left = Math.min(left, view.toScreenX(x, y));
                    right = Math.max(right, view.toScreenX(x, y));
                }
            }
            // cell centres, half a cell (48 by 32) inside the diamond of (12 + 10) half cells
            assertEquals(32, top);
            // With 22 half cells, bottom is 704 - 32 = 672 and right is 1056 - 48 = 1008.
            assertEquals(22 * 32 - 32, bottom);
            assertEquals(48, left);
            assertEquals(22 * 48 - 48, right);
        }
    }
}
