/*
 * Sort order for book candidates whose mutable origin is the reference point for breaking ties, so
 * one shared instance serves every sort once origin is set.
 */
package com.quavezo.ruyudeshuiha.market.book;

import com.quavezo.ruyudeshuiha.tiles.ShortKeyed;
import pka.android.util.Directions;

import java.util.Comparator;

public final class TieBreakComparator
  implements Comparator
{
  /**
   * Set by the caller immediately before each sort.
   */
  public int origin;

  TieBreakComparator() { }

  // higher priority first; equal priorities by distance from origin
  @Override
  public final int compare(Object o1, Object o2)
  {
    ShortKeyed s1 = (ShortKeyed)o1;
    ShortKeyed s2 = (ShortKeyed)o2;
    // Short keys span at most 65535, so the subtraction cannot overflow; o1 keyed 5 and o2 keyed 3
    // yield -2, putting o1 first.
    int cmpPrio = s2.getShortKey() - s1.getShortKey();
    if (cmpPrio == 0)
    {
      int dist1 = Directions.manhattanDistance(this.origin, s1.getKey());
      int dist2 = Directions.manhattanDistance(this.origin, s2.getKey());
      return dist1 - dist2;
    }
    return cmpPrio;
  }
}
