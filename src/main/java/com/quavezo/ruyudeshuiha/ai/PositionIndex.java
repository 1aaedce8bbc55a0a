/*
 * Indexes map tiles by a 4-bit kind read from bits 9 to 12 of each tile word, keeping up to 100
 * packed tile positions per kind. fill clears the counts and then walks the whole tile array in
 * five interleaved stride-5 passes that start at a random phase, so that when a kind's row fills
 * up, the positions kept come from across the map. toString reports the count for each non-empty
 * kind, labelled from ResourceTables.names.
 */
package com.quavezo.ruyudeshuiha.ai;

import com.quavezo.ruyudeshuiha.game.resourcetable.ResourceTables;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import pka.android.util.RandomUtil;

public final class PositionIndex
{
    /**
     * One row per kind, with the tile row in the high 16 bits and the column in the low 16 bits.
     * For example, on a map 64 wide, index 130 gives column 2 and row 2, packed as 0x00020002.
     */
    public int[][] slots = new int[12][100];
    public int[] slotCounts = new int[12];

    public final void fill(TileMap map)
    {
        for (int i = 0; i < 12; i++)
        {
            slotCounts[i] = 0;
        }

        int width = map.width;
        int height = map.height;

        int totalTiles = width * height;
        int[] data = map.tiles;
        // Random phase from 0 to 4. With phase 3 the passes start at indices 3, 4, 0, 1, 2, and
        // together they visit every tile exactly once.
        int loopCounter = RandomUtil.random.nextInt(5);

        int index;
        for (int currentItems = 0; currentItems < 5; currentItems++)
        {
            index = (currentItems + loopCounter) % 5;
            while (index < totalTiles)
            {
                byte kind = (byte) (data[index] >>> 9 & 0xF);
                if (kind != 0)
                {
                    int i2 = (int) (index % width) & 0xFFFF;
                    int j = (int) (index / width) & 0xFFFF;

                    int packed = j << 16 | i2;
                    // Once a kind holds 100 positions, later tiles of that kind are dropped, so
                    // slotCounts never exceeds 100.
                    if (slotCounts[kind] < 100)
                    {
                        int[] row = slots[kind];
                        byte nextFree = (byte) slotCounts[kind];
                        slotCounts[kind] += 1;
                        row[nextFree] = packed;
                    }
                }
                index += 5;
            }
        }
    }

    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("(");

        for (int i = 0; i < 12; i++)
        {
            if (slotCounts[i] != 0)
            {
                String name = ResourceTables.names[i];
                builder.append(name + ": " + slotCounts[i] + " ");
            }
        }
        builder.append(")");
        return builder.toString();
    }
}
