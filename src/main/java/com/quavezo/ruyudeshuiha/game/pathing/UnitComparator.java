/*
 * Compares two BinFirm objects for the sort in UnitList.refresh. As a raw Comparator it casts both
 * arguments, so any other type throws ClassCastException.
 */
package com.quavezo.ruyudeshuiha.game.pathing;

import com.quavezo.ruyudeshuiha.building.structure.BinFirm;

import java.util.Comparator;

/**
 * Orders units by type, then by position.
 */
final class UnitComparator implements Comparator {
	public UnitComparator() {
	}

	public final int compare(Object o1, Object o2) {
		BinFirm e1, e2;
		e1 = (BinFirm) o1;
		e2 = (BinFirm) o2;
		int diff = e1.typeIndex - e2.typeIndex;
		if (diff != 0) return diff;
		return e1.position - e2.position;
	}

}
