/*
 * Holds static direction tables; dirMasks gives, for each of eight neighbour directions, the 4-bit
 * obstacle mask that TileMap.setRing writes on the neighbour in that direction.
 */
package com.quavezo.ruyudeshuiha.map.tile;

public final class Direction
{
  public static final byte[] dirMasks = new byte[8];
  public static float[] xWeights;
  public static float[] yWeights;

  static
  {
    byte[] rotatedBits = new byte[4];
    rotatedBits[0] = 8;
    rotatedBits[1] = 1;
    rotatedBits[2] = 2;
    rotatedBits[3] = 4;
    byte[] dirBits = new byte[4];
    dirBits[0] = 1;
    dirBits[1] = 2;
    dirBits[2] = 4;
    dirBits[3] = 8;
    dirMasks[0] = 6;
    dirMasks[1] = 4;
    dirMasks[2] = 12;
    dirMasks[3] = 8;
    dirMasks[4] = 9;
    dirMasks[5] = 1;
    dirMasks[6] = 3;
    dirMasks[7] = 2;
    float[] xs = new float[5];
    xs[0] = 0.75F;
    xs[1] = 0.75F;
    xs[2] = 0.25F;
    xs[3] = 0.25F;
    xs[4] = 0.5F;
    xWeights = xs;
    float[] ys = new float[5];
    ys[0] = 0.25F;
    ys[1] = 0.75F;
    ys[2] = 0.75F;
    ys[3] = 0.25F;
    ys[4] = 0.5F;
    yWeights = ys;
  }

  /**
   * Any value not listed shifts 1 by the direction, so 0 to 3 give 1, 2, 4 and 8 and 6 gives 64;
   * -1 gives an empty mask, 4 gives 31, and 5 falls through to 32.
   */
  public static final byte toBitMask(byte dir)
  {
    switch (dir)
    {
    default:
      return (byte)(1 << dir);
    case -1:
      return 0;
    case 4:
      return 31;
    case 5:
    }
    return 32;
  }
}
