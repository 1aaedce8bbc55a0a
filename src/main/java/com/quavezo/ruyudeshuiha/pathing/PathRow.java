/*
 * Holds one row produced by PathFinder.computeRows: its start and end cells, a direction, and
 * cells extended past both ends along that direction. Rows are preallocated by createRows and
 * refilled in place through configure.
 */
package com.quavezo.ruyudeshuiha.pathing;

import com.quavezo.ruyudeshuiha.client.GameClient;

import pka.android.util.Directions;

/**
 * One row found by the path search: start and end cells, their extended ends and the direction.
 */
public final class PathRow {
  public int startX, endX;
  
  public byte direction;

  /** Extent. */
  public int extStart, extEnd;

  public boolean straight;

  /** Create a buffer of results. */
  public static PathRow[] createRows(int len) {
    PathRow[] d = new PathRow[len];
    for (int i = 0; i < d.length; i++) d[i] = new PathRow();
    return d;
  }
  
  /**
   * A straight row collapses to the single cell to and extends only its end, by up to 4 steps; any
   * other row keeps from to to and extends its start back up to 3 steps and its end up to 2.
   */
  public final void configure(byte dir, int from, int to, boolean str) {
    direction = dir;
    straight = str;

    final int zigSkip, zagSkip;
    
    if (str) {
      startX = endX = to;
      zigSkip = 4;
      zagSkip = 0;
    } else {
      startX = from;
      endX = to;
      zigSkip = 2;
      zagSkip = 3;
    }
    
    // Arrange extended start.
    int dir2 = dir;
    // The opposite of dir among the four directions, so dir 3 gives 1 and sub steps backward.
    int dir6 = (dir + 2) % 4;

    final int add = Directions.PACKED_DIRS4[dir2];
    final int sub = Directions.PACKED_DIRS4[dir6];
    
    int j = 0;
    int xFrom = from;
    while (j < zagSkip) {
      // The next cell is tested before moving, so extStart stays on the last valid index reached.
      int tryX = xFrom + sub;
      
      if (!GameClient.instance.worldClock.isValidIndex(tryX)) break;
      xFrom = tryX;
      j++;
    }
    
    extStart = xFrom;
    
    // Arrange extended end.
    j = 0;
    int xTo = to;
    while (j < zigSkip) {
      // Here the current cell is tested before adding, so extEnd can land one step past the last
      // valid index.
      if (!GameClient.instance.worldClock.isValidIndex(xTo)) break;
      xTo += add;
      j++;
    }

    extEnd = xTo;
  }
  
  @Override
  public final String toString() {
    return "PartRow:" + Directions.formatPoint(startX) + " -> " + 
      Directions.formatPoint(endX) + 
      "  ext:" + Directions.formatPoint(extStart) + " -> " + 
      Directions.formatPoint(extEnd) + "  (stra=" + straight + ")";
  }
}
