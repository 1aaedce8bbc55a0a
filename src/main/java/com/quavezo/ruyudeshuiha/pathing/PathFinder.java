package com.quavezo.ruyudeshuiha.pathing;

import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;
import com.quavezo.ruyudeshuiha.tiles.TileLookup;
import com.quavezo.ruyudeshuiha.grid.GridPath;

import pka.android.util.Directions;
import pka.android.util.Rect;

/**
 * Search on the tile grid: finds the cell for a point and collects rows of cells inside a rectangle.
 */
public final class PathFinder extends GridPath {

  /** Access to topographical features. */
  public ExtendedTileMap cell;

  public PathFinder() { }
  
  public PathFinder(ExtendedTileMap metrics) {
    setMap(metrics);
  }
  
  // Input
  public final void setMap(ExtendedTileMap metrics) {
    cell = metrics;
    // The size is copied here, so a later change to the map's size is not seen until setMap runs
    // again.
    this.width = metrics.width;
    this.height = metrics.height;
  }
  
  /** Vertical position of a cell, adjusted by its terrain level. */
  private int cost(int p) {
    byte level;
    if (!cell.isValidIndex(p)) {
      level = 0;
    } else {
      int tile = cell.getTile(p);
      // Terrain level is tileInfo[low 5 bits][3] plus bits 5 to 8. Tile 0x65 gives tileInfo[5][3]
      // + 3, and the byte cast wraps sums above 127.
      level = (byte) (TileLookup.patterns[(byte) (tile & 0x1F)][3] + (byte) (tile >>> 5 & 0xF));
    }
    // Cells without a tile count as level 0.
    return screenY((short) p, p >> 16, level);
  }

  /** Finds the grid cell for the given point, or -268435457 if it lies outside the grid. */
  public final int nextStep(int from, int goal) {
    // Cells pack x in the low 16 bits and y in the high 16; fy is the point's offset from the
    // cell's left edge.
    int main = cellAt(from, goal);
    int fy = from - leftX((short) main, main >> 16);
    
    // Go forward as far as leads to the goal.
    for (; isInBounds(main); main = step(main, (byte) 4)) {
      int xy = cost(main);
      int nx = step(main, (byte) 3);
      // Cross-multiplies the two slopes instead of dividing; it stops at the grid edge or once the
      // next rise outpaces the goal.
      if (!isInBounds(nx) || (cost(nx) - xy) * fy > (goal - xy) * 48) break;
    }
    
    // Both main and its neighbour in relative direction 1 must lie inside the enlarged bounds;
    // otherwise the result is the no-cell marker.
    if (isInBounds(main) && isInBounds(step(main, (byte) 1))) {
      // Compare or condition.
      int firstX = cost(step(main, (byte) 1));
      int xff = cost(main) - firstX;
      if (fy * xff + (goal - firstX) * 48 < xff * 48) {
        // Turn!
        main = step(main, (byte) 7);
      }
      
      // Shift by the direction, then check the bounds.
      switch (direction) {
        // Only orientations 0 to 3 are handled; the result is then checked against the real grid
        // size.
        case 0:
          if (!Directions.inBounds(main, width, height)) main = -268435457;
          break;
        case 1: {
          // This leaves main unchanged, so orientation 1 only moves x by -1.
          int moved = (main & 0xFFFF) | ((main >>> 16) << 16);
          main = (((moved & 0xFFFF) - 1) & 0xFFFF) | (moved & ~0xFFFF);
          if (!Directions.inBounds(main, width, height)) main = -268435457;
          break;
        }
        case 2: {
          // From (5, 7), orientation 2 yields (4, 6).
          int moved = (main & 0xFFFF) | (((main >>> 16) - 1) << 16);
          main = (((moved & 0xFFFF) - 1) & 0xFFFF) | (moved & ~0xFFFF);
          if (!Directions.inBounds(main, width, height)) main = -268435457;
          break;
        }
        case 3: {
          int moved = (main & 0xFFFF) | (((main >>> 16) - 1) << 16);
          main = (moved & 0xFFFF & 0xFFFF) | (moved & ~0xFFFF);
          if (!Directions.inBounds(main, width, height)) main = -268435457;
          break;
        }
          
        default: throw new UnsupportedOperationException();
      }
    } else {
      main = -268435457;
    }
    
    return main;
  }
  
  /** One step in the given direction, relative to the current orientation. */
  private int step(int step, byte direction) {
    // The relative direction is turned two steps per orientation: direction 3 under orientation 1
    // gives 6, which is x - 1.
    switch ((byte) ((direction + 1 + this.direction * 2) % 8)) {
      case 0: // (y - 1)
        step = (step & 0xFFFF) | (((step >>> 16) - 1) << 16);
        break;
      case 2: // (x + 1)
        // x is masked to 16 bits so it never carries into y; x 0 minus 1 becomes 65535.
        step = (step & (~0xFFFF)) | (((step & 0xFFFF) + 1) & 0xFFFF);
        break;
      case 4: // (y + 1)
        step = (step & 0xFFFF) | (((step >>> 16) + 1) << 16);
        break;
      case 6: // (x - 1)
        step = (step & (~0xFFFF)) | (((step & 0xFFFF) - 1) & 0xFFFF);
        break;
        
      // Diagonals:
      case 1: // (x + 1, y - 1)
        step = (step & 0xFFFF) | (((step >>> 16) - 1) << 16);
        step = (step & (~0xFFFF)) | (((step & 0xFFFF) + 1) & 0xFFFF);
        break;
      case 3: // (x + 1, y + 1)
        step = (step & 0xFFFF) | (((step >>> 16) + 1) << 16);
        step = (step & (~0xFFFF)) | (((step & 0xFFFF) + 1) & 0xFFFF);
        break;
      case 5: // (x - 1, y + 1)
        step = (step & 0xFFFF) | (((step >>> 16) + 1) << 16);
        step = (step & (~0xFFFF)) | (((step & 0xFFFF) - 1) & 0xFFFF);
        break;
      case 7: // (x - 1, y - 1)
        step = (step & 0xFFFF) | (((step >>> 16) - 1) << 16);
        step = (step & (~0xFFFF)) | (((step & 0xFFFF) - 1) & 0xFFFF);
        break;
        default: throw new IllegalArgumentException();
    }
    return step;
  }
  
  private final boolean isInBounds(int p) {
    // Allows one extra column and row beyond the map, unlike the width and height checks
    // elsewhere.
    return Directions.inBounds(p, width + 1, height + 1);
  }

  // Explore!
  /** Collects the rows of cells inside the given rectangle into output and returns their count. */
  public final int computeRows(Rect r, PathRow[] output) {
    // r.width and r.height are used as the right and bottom coordinates. l2 and t2 widen only the
    // left and top for the retry.
    final int l = r.x - 48, l2 = r.x - 96, r2 = r.width + 48, t = r.y - 32, t2 = r.y - 128, b = r.height + 64;
    final int p;
    
    int intersection;
    int sInt;
    
    int ix = 0;
    
    // Start above the rectangle.
    p = cellAt(l, t - 130);

    // Scan row by row.
    final byte branchSide = (byte) ((direction + 3) % 4);
    // movX2 and movY2 step along a row; resX2 and resY2 step to the next row.
    final int branchStep = Directions.PACKED_DIRS4[branchSide];
    final byte movX2 = Directions.DX8[(direction * 2 + 2) % 8];
    final byte movY2 = Directions.DY8[(direction * 2 + 2) % 8];
    final byte resX2 = Directions.DX8[(direction * 2 + 5) % 8];
    final byte resY2 = Directions.DY8[(direction * 2 + 5) % 8];
    
    // Scanning stops once a row's base y reaches the bottom plus 8192, or at the first empty row
    // after a found one.
    final int b2 = b + 8192;
    
    // + binds tighter than &, so the step is (x + resX2) & 0xFFFF.
    for (int scan = p; toScreenY((short) scan, scan >> 16, (byte) 10) < b2; 
        scan = ((scan & 0xFFFF) + resX2 & 0xFFFF) | 
               (((scan >>> 16) + resY2) << 16)) {

      // The no-cell marker means no cell in this row is in range yet.
      sInt = -268435457;
      intersection = scan;
      
      // Slide to the first point inside the rectangle.
      while ((!Directions.inBounds(intersection, width, height) || 
              !inRange((short) intersection, intersection >> 16, l, t, r2, b))
             && c2(intersection) < r2) {
        intersection = (((intersection & 0xFFFF) + movX2) & 0xFFFF) | 
                       (((intersection >>> 16) + movY2) << 16);
      }
      // The row's far end is one branch step past the first cell in range.
      int nowStart = intersection + branchStep;
      
      // Slide to the last point inside the rectangle.
      while (Directions.inBounds(intersection, width, height) && 
              inRange((short) intersection, intersection >> 16, l, t, r2, b)) {
        sInt = intersection;
        intersection = (((intersection & 0xFFFF) + movX2) & 0xFFFF) | 
                       (((intersection >>> 16) + movY2) << 16);
      }
      
      // The retry uses the wider left and top margins with the same right and bottom.
      if (sInt == -268435457) {
        // Retry with a larger rectangle.
        intersection = scan;
        while ((!Directions.inBounds(intersection, width, height) || 
                !inRange((short) intersection, intersection >> 16, l2, t2, r2, b))
               && c2(intersection) < r2) {
          intersection = ((intersection & 0xFFFF) + movX2 & 0xFFFF) |
                         (((intersection >>> 16) + movY2) << 16);
        }

        for (int last = intersection; Directions.inBounds(last, width, height) && 
                inRange((short) last, last >> 16, l2, t2, r2, b);
             last = ((last & 0xFFFF) + movX2 & 0xFFFF) | (((last >>> 16) + movY2) << 16)) {
          sInt = last;
        }
        
        // Leading empty rows are skipped; after the first found row, an empty row ends the scan.
        if (sInt == -268435457) {
          // Fail for this row.
          if (ix > 0) break;
          else continue;
        } else {
          // output needs room for the found rows plus one terminator, or an
          // ArrayIndexOutOfBoundsException is thrown.
          output[ix++].configure(branchSide, sInt, intersection, true);
        }
      } else {
        output[ix++].configure(branchSide, sInt, nowStart, false);
      }
    }

    // The no-cell marker in startX ends the list after the last row.
    output[ix].startX = -268435457;
    
    return ix;
  }

  /** Horizontal screen position of a packed cell. */
  private int c2(int p) {
    return toScreenX((short) p, p >> 16);
  }

  /**
   * Whether a cell lies inside the given screen rectangle.
   */
  private final boolean inRange(int r, int r2, int leftX, int topY, int rightX, int bottomY) {
    // y uses the map's level for this cell, so raised terrain moves the cell up on screen.
    final int x2 = toScreenX(r, r2), y2 = toScreenY(r, r2, cell.getLevel(r, r2));
    return x2 >= leftX && y2 >= topY && x2 <= rightX && y2 <= bottomY;
  }
  
}
