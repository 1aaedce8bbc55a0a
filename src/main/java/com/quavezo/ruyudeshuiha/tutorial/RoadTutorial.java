/*
 * A tutorial step that guides the player toward placing units of roadCardType, using messages and
 * an arrow held in renderer listener slot 3. TutorialStep hooks advance its flags. allowsPlace
 * sets roadPlaced. onPath sets roadChecked once a construction site of that type passes
 * isLinkedTo. tick sets roadReady once such a unit has active workers, and onAfterMove then stops
 * the step. updateHint recomputes the arrow from these flags on attach, destroy and pause.
 */
package com.quavezo.ruyudeshuiha.tutorial;

import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firmbuild.FirmbuildTool;
import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;
import com.quavezo.ruyudeshuiha.ui.hud.widget.ArrowIndicator;
import com.quavezo.ruyudeshuiha.client.world.WorldState;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.structure.ConstructionSite;
import com.quavezo.ruyudeshuiha.building.structure.Pager;
import com.quavezo.ruyudeshuiha.ai.CityPlanner;
import com.quavezo.ruyudeshuiha.game.pathing.UnitList;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;

import pka.android.draw.DrawTarget;
import pka.util.ai.search.grid.GridPath;

/**
 * Lesson on building roads.
 */
public final class RoadTutorial extends TutorialStep {
	private static final String startText = TextUtil.resources.getString(R.string.tut8_start);
	private static final String buildText = TextUtil.resources.getString(R.string.tut8_build);
	private static final String placeText = TextUtil.resources.getString(R.string.tut8_place);
	private static final String roadText = TextUtil.resources.getString(R.string.tut8_road);
	private static final String readyText = TextUtil.resources.getString(R.string.tut8_ready);
	private static Site roadCardType = Sites.GUARD;
	private boolean roadChecked;
	private boolean roadPlaced;
	private boolean roadReady;
	private ArrowIndicator hintHelper = new ArrowIndicator();

	public RoadTutorial() {
		super(R.string.tut8_title);
	}

	@Override public final void startCountdown() {
		// The following cast assumes the opponent is a CityPlanner and throws otherwise; its
		// context score becomes 0.05.
		showMessage(startText);
		((CityPlanner) getState().opponent()).context.score = 0.05F;
	}

	@Override public final void onAttach(Object target) {
		super.onAttach(target);
		updateHint();
	}

	@Override public final void onDestroy() {
		super.onDestroy();
		updateHint();
	}

	@Override public final void onPause() {
		if (isRoadSelected()) {
			showMessage(placeText);
		}
		updateHint();
	}

	@Override public final void onDetach(Object target) {
		// Clearing slot 3 keeps the arrow from being drawn after the step is detached.
		super.onDetach(target);
		((DrawTarget[]) GameClient.instance.renderer.listeners.getItems())[3] = null;
	}

	/*
	 * Points the arrow indicator at what the player has to use next,
	 * or hides it.
	 */
	private void updateHint() {
		// While UI slot 1 holds something, the arrow is removed and no other case is considered.
		if (view.uiManager.slots[1] != null) {
			((DrawTarget[]) GameClient.instance.renderer.listeners.getItems())[3] = null;
			return;
		}
		// Ready outranks placed, and placed outranks the unselected case. If the road tool is
		// already selected and nothing is placed, the slot is left unchanged.
		if (roadReady) {
			// The arrow points at the select tool only while another tool is in use.
			if (view.currentTool != view.mainTool) {
				((DrawTarget[]) GameClient.instance.renderer.listeners.getItems())[3] = hintHelper.placeNear(view.mainTool);
			}
		} else if (roadPlaced) {
			((DrawTarget[]) GameClient.instance.renderer.listeners.getItems())[3] = null;
		} else if (!isRoadSelected()) {
			((DrawTarget[]) GameClient.instance.renderer.listeners.getItems())[3] = hintHelper.placeNear(view.placeTool);
		}
	}

	private static boolean isRoadSelected() {
		return GameClient.instance.transport.currentTool instanceof FirmbuildTool
				&& GameClient.instance.transport.placeTool.getPlantType() == roadCardType;
	}

	@Override public final void onResume() {
		// Nothing is checked once a road is placed, or while another type or tool is selected.
		if (roadPlaced || !isRoadSelected()) {
			return;
		}
		//Walk the tiles in range of the selected cell; a unit of another side blocks the placement.
		FirmbuildTool t = GameClient.instance.transport.placeTool;
		final ExtendedTileMap map = GameClient.instance.simulation.tileMap;
		// The walker is set to the current simulation map, the same map the blocking check reads
		// below.
		t.pathWalker.map = GameClient.instance.simulation.tileMap;
		// The walk is seeded with the selected cell, 0 and the plant type's capacity. pop then
		// returns cells until the end marker.
		t.pathWalker.push(
				t.selectedCell, 0, t.getPlantType().capacity);
		final byte side = t.container.type;
		boolean roadIsBlocked = false;

		for (final WorldState world = GameClient.instance.simulation; true;) {
			final int next = t.pathWalker.pop();
			if (next == -268435457) { //end of the walk
				break;
			}
			final short head = map.updatePassableDirs(next);
			// A head of -1 means no entity on that tile. Any entity whose type differs from the
			// tool container's type marks the spot as blocked and ends the walk.
			if (head != -1 && world.entities[head].type != side) {
				roadIsBlocked = true;
				break;
			}
		}
		// Only an unblocked spot shows the placement text, marks the place tool busy and refreshes
		// the transport.
		if (!roadIsBlocked) {
			showMessage(placeText);
			GameClient.instance.transport.placeTool.busy = true;
			GameClient.instance.transport.refresh();
		}
	}

	@Override public final void tick(int delta) {
		super.tick(delta);
		// This check runs only between roadChecked and roadReady. selectSameType overwrites the
		// shared selection, and any selected unit with countActiveWorkers() above zero makes the road ready.
		if (!roadReady && roadChecked) {
			final int count = getState().unitTable.selectSameType(roadCardType);
			BinFirm[] sel = getState().unitTable.selected;
			for (int k = 0; k < count; k++) {
				// Every unit of roadCardType is cast to Pager, so that type must only produce
				// Pager units.
				if (((Pager) sel[k]).countActiveWorkers() > 0) {
					showMessage(readyText);
					roadReady = true;
				}
			}
		}
	}

	@Override public final void onAfterMove() {
		if (roadReady) {
			onStop();
		}
	}

	@Override public final boolean allowsPlace(Site cardtype, int cell) {
		// Placement is never refused; placing roadCardType only records roadPlaced and shows the
		// road text.
		if (cardtype == roadCardType) {
			showMessage(roadText);
			roadPlaced = true;
		}
		return true;
	}

	@Override public final void onPath(GridPath path) {
		// Once the road is checked or ready, later paths are ignored.
		if (roadReady || roadChecked) {
			return;
		}
		final UnitList table = getState().unitTable;
		final Site cardtype = roadCardType;
		int count = 0;
		// Rebuilds the shared selection by hand, keeping only construction sites of roadCardType,
		// and stores their count in selectedCount.
		for (int j = 0; j < table.count; j++) {
			final BinFirm i = table.items[j];
			if (i instanceof ConstructionSite && i.getType() == cardtype) {
				table.selected[count++] = i;
			}
		}
		table.selectedCount = count;
		BinFirm[] sel = getState().unitTable.selected;
		for (int k = 0; k < count; k++) {
			// Any linked site queues buildText with countdown 4 and sets roadChecked, which lets
			// tick start looking for workers.
			if (isLinkedTo(sel[k].position)) {
				message = buildText;
				countdown = 4;
				roadChecked = true;
			}
		}
	}
}
