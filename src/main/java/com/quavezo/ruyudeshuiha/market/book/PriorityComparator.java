/*
 * Sorts ShortKeyed objects by descending short key with no tie break; for keys 3 and 5, compare
 * returns 2, so the 5 sorts first.
 */
package com.quavezo.ruyudeshuiha.market.book;

import com.quavezo.ruyudeshuiha.tiles.ShortKeyed;

import java.util.Comparator;

final class PriorityComparator
  implements Comparator
{
  @Override
  public final int compare(Object o1, Object o2)
  {
    ShortKeyed s1 = (ShortKeyed)o1;
    return ((ShortKeyed)o2).getShortKey() - s1.getShortKey();
  }
}
