/*
 * Keeps a byte height for every grid corner, one more than the tile count along each axis, and
 * smooths these heights in place. computeDistances first caps each corner by its distance to the
 * map edge, then repeatedly raises neighbours until orthogonal corners differ by at most one.
 * TileMap.applyEdgeCodes reads the four corners around each tile from this table.
 */
package com.quavezo.ruyudeshuiha.map.tile;

import java.lang.reflect.Array;

public final class EdgeDistanceMap extends TileGrid
{
  public byte[][] distances;

  static
  {
    byte[] cornerX = new byte[4];
    cornerX[0] = 1;
    cornerX[1] = 1;
    cornerX[2] = 0;
    cornerX[3] = 0;
    byte[] cornerY = new byte[4];
    cornerY[0] = 0;
    cornerY[1] = 1;
    cornerY[2] = 1;
    cornerY[3] = 0;
  }

  public EdgeDistanceMap(int width, int height)
  {
    super(width, height);
    // Indexed [y][x] over corners 0..height and 0..width, and every entry starts at zero.
    this.distances = ((byte[][])Array.newInstance(Byte.TYPE, new int[] { 1 + height, 1 + width }));
  }

  /**
   * Works in place, so whatever values are in distances before the call are its input.
   */
  public final void computeDistances()
  {
    // cap every corner by its distance to the map edge
    for (int y = 0; y <= this.height; y++)
    {
      for (int x = 0; x <= this.width; x++)
      {
        int point = (y & 0xFFFF) << 16 | x & 0xFFFF;
        // Example: on a 4 by 5 grid, corner (1, 2) gets min(1, 2, 3, 3) = 1. The cap only ever
        // lowers an entry, so entries that are still zero stay zero.
        byte edgeDistance = (byte)Math.min(x, Math.min(y, Math.min(this.width - x, this.height - y)));
        if (this.distances[(point >> 16)][((short)point)] > edgeDistance)
          this.distances[(point >> 16)][((short)point)] = edgeDistance;
      }
    }
    // raise neighbours to at least one less than each corner until nothing changes
    boolean changed = true;
    while (changed)
    {
      changed = false;
      for (int y = 0; y <= this.height; y++)
      {
        int x = 0;
        while (x <= this.width)
        {
          int point = (y & 0xFFFF) << 16 | x & 0xFFFF;
          // Any neighbour below this value minus one is raised to it, and a raised corner spreads
          // further on later sweeps. When a sweep changes nothing, every pair of orthogonal
          // neighbours differs by at most one. Example: a lone 5 among zeros becomes rings of 4,
          // 3, 2 and 1 around it.
          byte lowered = (byte)(this.distances[(point >> 16)][((short)point)] - 1);
          if (y < this.height)
          {
            int neighbor = (y + 1 & 0xFFFF) << 16 | x & 0xFFFF;
            if (this.distances[(neighbor >> 16)][((short)neighbor)] < lowered)
            {
              this.distances[(y + 1)][x] = lowered;
              changed = true;
            }
          }
          if (x < this.width)
          {
            int neighbor = x + 1 & 0xFFFF | (y & 0xFFFF) << 16;
            if (this.distances[(neighbor >> 16)][((short)neighbor)] < lowered)
            {
              this.distances[y][(x + 1)] = lowered;
              changed = true;
            }
          }
          if (y > 0)
          {
            int neighbor = (y - 1 & 0xFFFF) << 16 | x & 0xFFFF;
            if (this.distances[(neighbor >> 16)][((short)neighbor)] < lowered)
            {
              this.distances[(y - 1)][x] = lowered;
              changed = true;
            }
          }
          if (x > 0)
          {
            int neighbor = x - 1 & 0xFFFF | (y & 0xFFFF) << 16;
            if (this.distances[(neighbor >> 16)][((short)neighbor)] < lowered)
            {
              this.distances[y][(x - 1)] = lowered;
              changed = true;
            }
          }
          x++;
        }
      }
    }
  }

  @Override
  public final int getHeight()
  {
    return this.height;
  }

  @Override
  public final int getWidth()
  {
    return this.width;
  }
}
