package com.quavezo.ruyudeshuiha.tiles;

import pka.android.util.Directions;
import pka.android.input.view.EventFactory;

public final class NeighborMask {
    /**
     * Packed point (2, 2): 2 << 16 | 2 = 131074. In the mask this is bit 2 * 5 + 2 = 12.
     */
    private static int CENTER = 131074;

    /**
     * Builds a mask over a 5x5 grid (bit x * 5 + y) of the cells around the centre and around each
     * neighbour set in the rotated mask, leaving out the centre and the cell next to it in dir.
     */
    public static int neighborMask(byte neighbours, byte dir) {
        // Rotates by two bits per direction step, because the mask holds eight neighbours.
        neighbours = EventFactory.rotateLeft(neighbours, dir << 1);
        int mask = 0;
        for (int i = -1; i < 8; i++) {
            if (i == -1 || (neighbours & (1 << i)) != 0) {
                int pos = i == -1 ? CENTER : CENTER + Directions.PACKED_DIRS8[i];
                for (int j = 0; j < 8; j++) {
                    int p = Directions.PACKED_DIRS8[j] + pos;
                    if (p != CENTER) {
                        // Cells stay within 0..4 on each axis, so bits never exceed 24.
                        mask |= 1 << ((((short) p) + (5 * (p >> 16))) & 31);
                    }
                }
            }
        }
        int ahead = CENTER + Directions.PACKED_DIRS4[dir];
        return mask & (~(1 << ((((short) ahead) + (5 * (ahead >> 16))) & 31)));
    }
}
