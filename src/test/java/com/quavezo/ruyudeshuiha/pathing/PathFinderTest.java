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
            for (int y = 1; y < 9; y++) {
                for (int x = 1; x < 11; x++) {
                    int sx = view.toScreenX(x, y), sy = view.toScreenY(x, y, (byte) 1);
                    for (int[] d : offsets) {
                        assertEquals(y << 16 | x, view.nextStep(sx + d[0], sy + d[1]));
                    }
                }
            }
        }
    }
}
