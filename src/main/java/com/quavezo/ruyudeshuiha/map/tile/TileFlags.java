/*
 * Answers whether a tile's resource and age fields mark that tile as blocked.
 */
package com.quavezo.ruyudeshuiha.map.tile;

public final class TileFlags
{
  static
  {
    int[] levelPoints = new int[7];
    levelPoints[0] = 5;
    levelPoints[1] = 4;
    levelPoints[2] = 4;
    levelPoints[3] = 4;
    levelPoints[4] = 4;
    levelPoints[5] = 4;
    levelPoints[6] = 1;
  }

  private TileFlags()
  {
  }

  public static boolean isBlocked(int tile)
  {
    byte res = (byte)(0xF & tile >>> 9);
    // The resource selects a bit of 0x136. Resources 1 and 2 also need their age bit in 0x1C, so
    // only age 2, 3 or 4 blocks them.
    return ((1 << res & 0x136) != 0) && ((1 << res & 0x6) == 0 || ((1 << (byte)(0xF & tile >>> 13) & 0x1C) != 0));
  }
}
