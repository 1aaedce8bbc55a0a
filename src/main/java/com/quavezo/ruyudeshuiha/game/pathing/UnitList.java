/*
 * Keeps a snapshot of one player's active BinFirm units, sorted by type and then position, plus a
 * second array holding the latest selection query. refresh rebuilds the snapshot from the world's
 * agents, and the count, nearest and select methods read only its first count entries. Every
 * select method overwrites selected and selectedCount. distanceToNearest reads that selection, so
 * it reflects whichever select call ran last.
 */
package com.quavezo.ruyudeshuiha.game.pathing;

import com.quavezo.ruyudeshuiha.agent.PhysicalAgent;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.structure.ConstructionSite;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.tiles.DistanceComparator;

import java.util.Comparator;

import pka.android.util.Directions;
import pka.android.util.RandomUtil;

/**
 * Units of a player, stored as a sorted list.
 */
public final class UnitList {
	public BinFirm[] items;
	public BinFirm[] selected;
	private Comparator comparator;
	private Player owner;
	public int count;
	public int selectedCount;

	public UnitList() {
	}

	/**
	 * Both arrays hold 100 entries, so a refresh keeps at most 100 units and no selection can
	 * exceed that.
	 */
	public UnitList(Player man) {
		comparator = new UnitComparator();
		items = new BinFirm[100];
		selectedCount = 0;
		selected = new BinFirm[100];
		owner = man;
	}

	public final void refresh() {
		// A unit belongs to this player when its cell equals the owner's side; inactive units are
		// left out.
		final byte side = owner.side;
		final Object[] entities = owner.world.agents;
		int count = 0;
		for (int k = 0, le = entities.length; k < le; k++) {
			Object e = entities[k];
			if (e instanceof BinFirm && ((BinFirm) e).cell == side && ((BinFirm) e).active) {
				items[count++] = ((BinFirm) e);
				if (count == items.length) {
					break;
				}
			}
		}
		owner.world.buffer.sort(items, 0, count, comparator);
		// Clearing the slots past count drops units kept by an earlier, larger refresh, so items
		// holds no stale references.
		for (int k = count; k < items.length; k++) {
			items[k] = null;
		}
		this.count = count;
	}

	public final int countActive() {
		int total = 0;
		for (int j = 0; j < count; j++) {
			if (items[j].hasWages()) {
				total++;
			}
		}
		return total;
	}

	public final int countBuildings() {
		int count = 0;
		for (int j = 0; j < this.count; j++) {
			if (items[j] instanceof ConstructionSite) {
				count++;
			}
		}
		return count;
	}

	public final int countOfType(Site cardtype) {
		int count = 0;
		for (int j = 0; j < this.count; j++) {
			if (items[j].getType() == cardtype) {
				count++;
			}
		}
		return count;
	}

	public final BinFirm nearest(int position) {
		BinFirm pivot = null;
		int dist = Integer.MAX_VALUE;
		for (int k = 0; k < count; k++) {
			final BinFirm rel = items[k];
			final int dis = Directions.manhattanDistance(position, rel.position);
			// Strict less-than keeps the earliest of tied units in sorted order. With no units the
			// result is null.
			if (dis < dist) {
				pivot = rel;
				dist = dis;
			}
		}
		return pivot;
	}

	public final int distanceTo(int position) {
		final PhysicalAgent rel = nearest(position);
		// 1000 is returned when the player has no units.
		return rel == null ? 1000 : Directions.manhattanDistance(rel.position, position);
	}

	public final BinFirm randomItem() {
		return count == 0 ? null : items[RandomUtil.random.nextInt(count)];
	}

	public final int selectWithin(int position, int radius) {
		int count = 0;
		for (int j = 0; j < this.count; j++) {
			final BinFirm rel = items[j];
			final int dis = Directions.manhattanDistance(position, rel.position);
			// The radius is inclusive: a unit exactly radius steps away by Manhattan distance is
			// selected.
			if (dis <= radius) {
				selected[count++] = rel;
			}
		}
		return (selectedCount = count);
	}

	public final int selectOfTypeWithin(Site type, int position, int radius) {
		final byte index = type.index;
		int count = 0;
		for (int j = 0; j < this.count; j++) {
			final BinFirm rel = items[j];
			// A typeIndex of -1 falls back to comparing getType() with the site, so those units
			// can still match.
			if ((rel.typeIndex == index || rel.typeIndex == -1 && rel.getType() == type)
					&& Directions.manhattanDistance(position, rel.position) <= radius) {
				selected[count++] = rel;
			}
		}
		return (selectedCount = count);
	}

	public final int selectSorted(Site cardtype, int pos) {
		int count = selectSameTypeWithin(cardtype, pos, 25);
		final DistanceComparator byDistance = DistanceComparator.INSTANCE;
		// DistanceComparator.INSTANCE is shared, so origin must be set to pos before sorting. The
		// result is units of the same type within radius 25, ordered nearest first.
		byDistance.origin = pos;
		owner.world.buffer.sort(selected, 0, count, byDistance);
		return count;
	}

	public final int selectSameType(Site type) {
		final byte index = type.index;
		int count = 0;
		for (int j = 0; j < this.count; j++) {
			final BinFirm rel = items[j];
			if (rel.typeIndex == index) {
				selected[count++] = rel;
			}
		}
		return (selectedCount = count);
	}

	public final int selectSameTypeWithin(Site cardtype, int position, int radius) {
		final byte index = cardtype.index;
		int count = 0;
		for (int j = 0; j < this.count; j++) {
			final BinFirm rel = items[j];
			if (rel.typeIndex == index && Directions.manhattanDistance(position, rel.position) <= radius) {
				selected[count++] = rel;
			}
		}
		return (selectedCount = count);
	}

	public final int distanceToNearest(int position) {
		PhysicalAgent pivot = null;
		int pivotDis = Integer.MAX_VALUE;
		// Only the current selection is searched, so the result depends on the latest select call.
		// An empty selection yields 1000.
		for (int k = 0; k < selectedCount; k++) {
			final BinFirm rel = selected[k];
			final int dis = Directions.manhattanDistance(position, rel.position);
			if (dis < pivotDis) {
				pivot = rel;
				pivotDis = dis;
			}
		}
		return pivot == null ? 1000 : Directions.manhattanDistance(pivot.position, position);
	}
}
