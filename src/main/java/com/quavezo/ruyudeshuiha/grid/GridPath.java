/*
 * Every public method first turns grid coordinates into view coordinates with viewU and viewV, so
 * the four directions share one projection. cellAt runs the same steps backwards, and project
 * applies them to fractional offsets. Every call reads width, height and direction, so these must
 * be set first.
 */
package com.quavezo.ruyudeshuiha.grid;

import com.quavezo.ruyudeshuiha.tiles.TileLookup;

/**
 * Isometric projection of the map for one of four view directions. Grid points are packed as
 * (y << 16) | (x & 0xFFFF). Vertices run from 0 to width and 0 to height; the view turns them
 * to (u, v) and the screen point of a vertex is x = (u + v) * 48, y = (v - u + the largest u) * 32,
 * raised 13 pixels per terrain level, so the map's top corner lies at y 0. A cell's screen point is
 * its centre.
 */
public class GridPath {
  /** Half the width, half the height of a cell, and the rise of one terrain level, in pixels. */
  private static final int HALF_W = 48, HALF_H = 32, LEVEL_H = 13;

  public short width;
  public short height;
  /** View direction 0..3; each step turns the view a quarter. */
  public byte direction;

  /**
   * Turns (x, y) a quarter per direction step; for example, with direction 1 and width 10, vertex
   * (2, 3) becomes u 3, v 8.
   */
  private int viewU(int x, int y) {
    switch (direction) {
      case 1: return y;
      case 2: return width - x;
      case 3: return height - y;
      default: return x;
    }
  }

  private int viewV(int x, int y) {
    switch (direction) {
      case 1: return width - x;
      case 2: return height - y;
      case 3: return x;
      default: return y;
    }
  }

  /** The rise that puts the map's top corner (v 0 and the largest u) at screen y 0. */
  private int top() {
    // Even directions have width as their largest u, odd ones height; for example, direction 0
    // with width 10 gives 320.
    return ((direction & 1) == 0 ? width : height) * HALF_H;
  }

  /** Screen x of vertex (x, y). */
  public final int leftX(int x, int y) {
    return (viewU(x, y) + viewV(x, y)) * HALF_W;
  }

  /** Screen y of vertex (x, y) at the given terrain level. */
  public final int screenY(int x, int y, byte level) {
    return (viewV(x, y) - viewU(x, y)) * HALF_H + top() - level * LEVEL_H;
  }

  /** The vertex of a cell that lies leftmost on screen. */
  private int anchor(int x, int y) {
    switch (direction) {
      // In direction 1 the vertex with the largest x and the smallest y has the smallest u + v, so
      // (x + 1, y) is leftmost.
      case 1: return (y & 0xFFFF) << 16 | (x + 1) & 0xFFFF;
      case 2: return (y + 1 & 0xFFFF) << 16 | (x + 1) & 0xFFFF;
      case 3: return (y + 1 & 0xFFFF) << 16 | x & 0xFFFF;
      default: return (y & 0xFFFF) << 16 | x & 0xFFFF;
    }
  }

  /** Screen x of the centre of cell (x, y). */
  public final int toScreenX(int x, int y) {
    int a = anchor(x, y);
    // Half a cell right of the leftmost vertex is the centre; that vertex already has the centre's
    // screen y, so toScreenY uses it unchanged.
    return leftX((short) a, a >> 16) + HALF_W;
  }

  /** Screen y of the centre of cell (x, y) at the given terrain level. */
  public final int toScreenY(int x, int y, byte level) {
    int a = anchor(x, y);
    return screenY((short) a, a >> 16, level);
  }

  /**
   * The vertex at level 0 whose lower right edge runs just above the screen point (x, y), in the
   * band of vertices whose screen x is at most x by less than one half cell.
   */
  public final int cellAt(int x, int y) {
    int k = Math.floorDiv(x, HALF_W);
    int fx = x - k * HALF_W;
    y -= top();
    // Example: direction 0, width 10 (top 320), point (150, 300): k 3, fx 6, y -20, d =
    // floor(-1152 / 1536) = -1; d - k is even, so u 2 and v 1 give vertex (2, 1), packed as 65538.
    int d = Math.floorDiv(y * HALF_W - HALF_H * fx, HALF_W * HALF_H);
    // u + v and v - u always share parity, so an odd difference moves d down by one to a real
    // vertex.
    if (((d - k) & 1) != 0) d--;
    int u = (k - d) / 2, v = (k + d) / 2;
    int px, py;
    switch (direction) {
      case 1: px = width - v; py = u; break;
      case 2: px = width - u; py = height - v; break;
      case 3: px = v; py = height - u; break;
      default: px = u; py = v; break;
    }
    return (py & 0xFFFF) << 16 | px & 0xFFFF;
  }

  /**
   * Screen offset, packed as (dy << 16) | (dx & 0xFFFF), of a point given in cell units from the
   * corner (x, y) of a cell, relative to that cell's centre, raised by z terrain levels.
   */
  public final int project(float x, float y, float z) {
    float dx = x - 0.5f, dy = y - 0.5f, du, dv;
    switch (direction) {
      case 1: du = dy; dv = -dx; break;
      case 2: du = -dx; dv = -dy; break;
      case 3: du = -dy; dv = dx; break;
      default: du = dx; dv = dy; break;
    }
    int sx = Math.round((du + dv) * HALF_W);
    int sy = Math.round((dv - du) * HALF_H - z * LEVEL_H);
    // Example: direction 0 and point (1, 0.5, 0) give dx 0.5 and dy 0, so sx 24 and sy -16; dx is
    // read back with a short cast and dy with >> 16.
    return (sy & 0xFFFF) << 16 | sx & 0xFFFF;
  }

  /**
   * The shape index (TileLookup.patterns) of a cell's slope as it looks in this view direction;
   * 31, no shape, stays.
   */
  public final byte rotateSlope(byte shape) {
    if (shape < 0 || shape >= TileLookup.patterns.length) return shape;
    byte[] c = TileLookup.patterns[shape];
    int r = direction;
    // The corner codes are read starting r places round, so the table receives them in the order
    // this view sees them.
    return TileLookup.index[c[r % 4]][c[(1 + r) % 4]][c[(2 + r) % 4]][c[(3 + r) % 4]];
  }
}
