/*
 * Precomputes, for each of nine presets, sampled screen paths from up to five source points to the
 * target point chosen by lanes. Each path is sampled for five height shifts and four directions,
 * using one shared PathFinder to project the points. The constructor stores the steps, lanes and
 * offsets and then calls build. build walks a straight line between the two projected ends and
 * stores one packed (y << 16 | x) position per step in table, so a caller reads a position with
 * table[source][shift + 2][direction][step]. Sources whose lane value is 5 or more are skipped,
 * and their table slots stay zero-filled.
 */
package com.quavezo.ruyudeshuiha.model.worker.activity.def;

import com.quavezo.ruyudeshuiha.map.tile.Direction;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;

import pka.android.util.Directions;

import java.lang.reflect.Array;

public final class PathTable {
    /**
     * Nine presets. The first four use per-source offsets built from TABLE_SIZES; the rest have
     * zero offsets. The sixth maps every source to 5, so its table remains all zeros, and the last
     * samples 224 steps instead of 256.
     */
    public static final PathTable[] PRESETS;
    /**
     * Shared by every build; build overwrites its direction field before each projection.
     */
    private static PathFinder scratch = new PathFinder();
    private static final int[] TABLE_SIZES = Directions.PACKED_DIRS4;
    /**
     * Indexed [source 0–4][shift + 2][direction 0–3][step]; each value packs y in the high 16 bits
     * and x in the low 16 bits.
     */
    public int[][][][] table;

    static {
        // lanes[i] is the target index for source i. Only the first five entries are read, and the
        // same holds for the offsets.
        byte[] emptyLanes = new byte[]{1, 0, 3, 2, 0, 0};

        PathTable pathTable = new PathTable(emptyLanes, new int[]{TABLE_SIZES[0], 0, 0, TABLE_SIZES[0], 0, 0});

        emptyLanes = new byte[]{3, 2, 1, 0, 1, 1};

        PathTable pathTable2 = new PathTable(emptyLanes, new int[]{TABLE_SIZES[1], TABLE_SIZES[1], 0, 0, 0, 0});

        emptyLanes = new byte[]{1, 0, 3, 2, 2, 2};

        PathTable pathTable3 = new PathTable(emptyLanes, new int[]{0, TABLE_SIZES[2], TABLE_SIZES[2], 0, 0, 0});
        emptyLanes = new byte[]{3, 2, 1, 0, 3, 3};

        PathTable pathTable4 = new PathTable(emptyLanes, new int[]{0, 0, TABLE_SIZES[3], TABLE_SIZES[3], 0, 0});
        byte[] lanes = new byte[6];
        byte b = (byte) 4;
        lanes[0] = b;
        lanes[1] = b;
        lanes[2] = b;
        lanes[3] = b;
        lanes[4] = b;
        lanes[5] = b;
        int[] zeroOffsets = new int[]{0, 0, 0, 0, 0, 0};
        PathTable pathTable5 = new PathTable(lanes, zeroOffsets);

        lanes = new byte[6];
        b = (byte) 5;
        lanes[0] = b;
        lanes[1] = b;
        lanes[2] = b;
        lanes[3] = b;
        lanes[4] = b;
        lanes[5] = b;
        zeroOffsets = new int[]{0, 0, 0, 0, 0, 0};
        PathTable pathTable6 = new PathTable(lanes, zeroOffsets);

        lanes = new byte[6];
        byte b2 = (byte) 0;
        lanes[0] = b2;
        byte b3 = (byte) 1;
        lanes[1] = b3;
        byte b4 = (byte) 2;
        lanes[2] = b4;
        byte b5 = (byte) 3;
        lanes[3] = b5;
        lanes[4] = (byte) 4;
        lanes[5] = b;
        zeroOffsets = new int[]{0, 0, 0, 0, 0, 0};
        PathTable pathTable7 = new PathTable(lanes, zeroOffsets);

        lanes = new byte[6];
        lanes[0] = b2;
        lanes[1] = b3;
        lanes[2] = b4;
        lanes[3] = b5;
        lanes[4] = (byte) 4;
        lanes[5] = b;
        zeroOffsets = new int[]{0, 0, 0, 0, 0, 0};
        PathTable pathTable8 = new PathTable(lanes, zeroOffsets);

        lanes = new byte[]{2, 3, 0, 1, 4, 5};
        int[] zeroOffsets2 = new int[]{0, 0, 0, 0, 0, 0};
        PathTable pathTable9 = new PathTable((short) 224, lanes, zeroOffsets2);

        PathTable[] pathTables = new PathTable[]{pathTable, pathTable2, pathTable3, pathTable4, pathTable5, pathTable6, pathTable7, pathTable8, pathTable9};

        PRESETS = pathTables;
    }

    public short steps;
    public byte[] lanes;
    public int[] offsets;

    private PathTable(byte[] lanes, int[] offsets) {
        this((short) 256, lanes, offsets);
    }

    private PathTable(short steps, byte[] lanes, int[] offsets) {
        this.steps = steps;
        this.lanes = lanes;
        this.offsets = offsets;
        build();
    }

    private void build() {
        PathFinder projector = scratch;
        // With 256 steps this grid holds 5 × 5 × 4 × 256 = 25,600 ints per preset.
        int[] dimensions = new int[]{5, 5, 4, (int) this.steps};
        this.table = (int[][][][]) Array.newInstance(int.class, dimensions);
        int i = 0;
        while (true) {
            byte laneCount = (byte) 5;
            if (i < 5) {
                byte toTile = this.lanes[i];
                // Target values of 5 or more leave this source's part of the table zero-filled.
                if (toTile < laneCount) {
                    float fromX = Direction.xWeights[i];
                    float fromY = Direction.yWeights[i];
                    float toX = Direction.xWeights[toTile];
                    float toY = Direction.yWeights[toTile];
                    toX += (float) ((short) this.offsets[i]);
                    int offset = this.offsets[i];
                    // The low half is a signed x; a negative x borrowed one from the high half.
                    int offsetY = (short) offset < 0 ? (int) (short) ((offset >> 16) + 1) : offset >> 16;
                    toY += (float) offsetY;
                    byte shift = (byte) -2;
                    byte shiftEnd = (byte) 3;
                    while (shift < shiftEnd) {
                        byte direction = (byte) 0;
                        while (direction < (byte) 4) {
                            projector.direction = direction;
                            int start = projector.project(fromX, fromY, 0.0f);
                            // The end point is projected at a height of shift × 0.5, that is, from
                            // -1.0 to 1.0.
                            int end = projector.project(toX, toY, ((float) shift) * 0.5f);
                            double xStart = (double) ((short) start);
                            double yStart = (double) (start >> 16);
                            double xEnd = (double) ((short) end);
                            double yEnd = (double) (end >> 16);
                            // Chooses the major axis of the line; along that axis the coordinate
                            // is truncated, while the other axis is rounded.
                            boolean vertical = Math.abs(yEnd - yStart) > Math.abs(xEnd - xStart);
                            int stepX = (int) xStart;
                            int stepY = (int) yStart;
                            int step = 0;
                            // t runs from 0 to (steps − 1) / steps, so the last sample stops just
                            // short of the end point.
                            while (step < this.steps) {
                                double t = (double) step / this.steps;
                                double xPos = ((xEnd * t) + ((1.0d - t) * xStart));
                                double yPos = (yEnd * t) + ((1.0d - t) * yStart);
                                if (vertical) {
                                    // The stored point only changes when the major-axis integer
                                    // changes, or when the minor axis drifts more than 100 from
                                    // it. For example, a horizontal run of 10 pixels over 256
                                    // steps repeats each position for about 25 samples.
                                    if (((int) yPos) != stepY || Math.abs(xPos - ((double) stepX)) > 100.0d) {
                                        stepX = (int) Math.round(xPos);
                                        stepY = (int) yPos;
                                    }
                                } else if (((int) xPos) != stepX || Math.abs(yPos - ((double) stepY)) > 100.0d) {
                                    stepX = (int) xPos;
                                    stepY = (int) Math.round(yPos);
                                }
                                // Packs the point in the same layout that project returns, with y
                                // in the high half and x in the low half.
                                int pathEntry = (0xffff & stepY) << 16 | 0xffff & stepX;
                                this.table[i][shift + 2][direction][step] = pathEntry;
                                step++;
                            }
                            direction += (byte) 1;
                        }
                        shift += (byte) 1;
                    }
                }
                i++;
            } else {
                return;
            }
        }
    }
}
