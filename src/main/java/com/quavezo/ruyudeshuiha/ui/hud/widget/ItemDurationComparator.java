package com.quavezo.ruyudeshuiha.ui.hud.widget;

import com.quavezo.ruyudeshuiha.firm.Firm;

import java.util.Comparator;

/**
 * Orders firms by their primary type.
 */
final class ItemDurationComparator implements Comparator {

  /**
   * Compares the primary types of the passed objects (which
   * are firms.)
   *
   * @param    objA        An object.
   * @param    objB        Another object.
   *
   * @return   The comparison value.
   */
  @Override
  public final int compare(Object objA, Object objB) {
	  Firm siteA = (Firm)objA;
	  Firm siteB = (Firm)objB;
      // Ascending by primaryType; for example, -1 sorts before 0.
      return siteA.primaryType- siteB.primaryType;
  }
}
