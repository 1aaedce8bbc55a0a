/*
 * Collects random map points around the player's units for later placement. collect resets both
 * lists and does 100 unit draws at radius 8. While fewer than 3 reserve points exist, it widens
 * the radius by 5 and does 10 more draws, so the radii go 13, 18 and so on up to 43, with at most
 * seven extra scans. Each scan keeps only units in the same partition as the home stockpile and
 * tests five points around each one. A point goes to the reserve list if it fits the centre mask
 * and any side mask, or to candidates if it fits the centre mask alone. pick reads the reserve
 * list, so it is meaningful only after collect.
 */
package com.quavezo.ruyudeshuiha.ai;

import com.quavezo.ruyudeshuiha.tiles.NeighborMask;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.structure.Stockpile;
import com.quavezo.ruyudeshuiha.player.Player;
import pka.android.util.RandomUtil;

public final class SpotFinder
{
    /**
     * Variants 0 to 3 of neighbor pattern 4. A point that fits any one of them is filed into the
     * reserve list instead of candidates.
     */
    private static final int[] sideMasks;

    private static final int centerMask = NeighborMask.neighborMask((byte) 0, (byte) 0);

    static
    {
        int[] masks = new int[4];
        masks[0] = NeighborMask.neighborMask((byte) 4, (byte) 0);
        masks[1] = NeighborMask.neighborMask((byte) 4, (byte) 1);
        masks[2] = NeighborMask.neighborMask((byte) 4, (byte) 2);
        masks[3] = NeighborMask.neighborMask((byte) 4, (byte) 3);

        sideMasks = masks;
    }

    /**
     * Both lists are capped at 100 entries, and points found beyond that are discarded.
     */
    public int[] candidates = new int[100];
    public int candidateCount = 0;
    private int[] reserve = new int[100];
    private int reserveCount = 0;

    public final void collect(Player player)
    {
        int initialRadius = 8;
        candidateCount = 0;
        reserveCount = 0;
        scan(player, 8, 100);

        while ((reserveCount < 3) && (initialRadius < 40))
        {
            initialRadius += 5;
            scan(player, initialRadius, 10);
        }

        int found = candidateCount;
        int reserved = reserveCount;
    }

    private void scan(Player player, int radius, int iterations)
    {
        // The player must own at least one unit, because Random.nextInt throws for a bound of
        // zero.
        int totalUnits = player.unitTable.count;
        BinFirm[] units = player.unitTable.items;
        TileMap map = player.world.grid;
        byte value = player.side;

        // 我方主存储所在区块的值
        Stockpile storage = player.home;
        short playerSideTileValue = storage.world.cells[storage.cell].boardData.getNodeAt(storage.position).partition;

        for (int i = 0; i < iterations; i++)
        {
            // Draws are made with replacement, and a draw whose unit is in another partition still
            // uses up one of the iterations.
            int choice = RandomUtil.random.nextInt(totalUnits);
            BinFirm landmark = units[choice];

            // 只取与主存储同一区块的单位
            short tileValue = landmark.world.cells[landmark.cell].boardData.getNodeAt(landmark.position).partition;

            if (tileValue != playerSideTileValue) {
                continue;
            }

            int basePos = landmark.position;
            for (int attempt = 0; attempt < 5; attempt++)
            {
                int point = map.clampIndex(RandomUtil.randomPointInRange(basePos, 2, radius));
                // Points that do not fit the centre pattern are discarded without being counted
                // anywhere.
                if (map.fitsPattern(point, centerMask))
                {
                    boolean isSolid = false;
                    byte k = 0;
                    while (k < 4)
                    {
                        if (map.fitsPattern(point, sideMasks[k]))
                        {
                            isSolid = true;
                            break;
                        }
                        k = (byte) (k + 1);
                    }

                    if (isSolid)
                    {
                        if (reserveCount != 100) {
                            reserve[reserveCount++] = point;
                        }
                    }
                    else if (candidateCount != 100) {
                        candidates[candidateCount++] = point;
                    }
                }
            }
        }
    }

    public final int pick()
    {
        int result;
        if (reserveCount == 0)
        {
            // Sentinel for an empty reserve list, which callers must test for before using the
            // result as a point.
            result = -268435457;
            return result;
        }

        // Uniform over the stored entries, so a point recorded twice is twice as likely to be
        // picked.
        result = reserve[RandomUtil.random.nextInt(reserveCount)];
        return result;
    }
}
