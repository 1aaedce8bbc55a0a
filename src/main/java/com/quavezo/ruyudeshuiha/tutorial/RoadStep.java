/*
 * Has the player place a cement site and connect it to home. allowsPlace records the tile index
 * and schedules the build text; onPath finishes the step once isLinkedTo reports that the tile is
 * reachable. The arrow points at the place tool until a cement tile is pending or cement is
 * already selected.
 */
package com.quavezo.ruyudeshuiha.tutorial;

import static com.quavezo.ruyudeshuiha.TextUtil.resources;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.ui.hud.widget.ArrowIndicator;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;

import pka.android.draw.DrawTarget;
import pka.android.dispatch.CompositeListener;
import pka.util.ai.search.grid.GridPath;

public final class RoadStep extends TutorialStep {
	private static final String startText = resources.getString(R.string.tut5_start);
	private static final String buildText = resources.getString(R.string.tut5_build);
	private static final Site targetTile = Sites.CEMENT;
	private ArrowIndicator highlight;
	// -268435457 until a tile has been placed
	private int pendingTile;

	@Override
	public final void startCountdown() {
		showMessage(startText);
	}

    @Override
    public final void onDestroy() {
    	super.onDestroy();
    	updateHighlight();
    }

	@Override
	public final void onAttach(Object obj) {
		super.onAttach(obj);
		updateHighlight();
	}

    @Override
    public final void onDetach(Object obj){
    	super.onDetach(obj);
    	((DrawTarget[])GameClient.instance.renderer.listeners.getItems())[3] = null;
    }

    @Override
    public final void onPause() {
    	super.onPause();
    	updateHighlight();
    }

    private void updateHighlight() {
    	// All three must hold: no tile placed yet, cement not currently selected on the place
    	// tool, and uiManager slot 1 empty.
    	if(pendingTile == -268435457 && (view.currentTool != view.placeTool || GameClient.instance.transport.placeTool.getPlantType() != targetTile) && view.uiManager.slots[1] == null) {
    		CompositeListener renderer = GameClient.instance.renderer;
    		((DrawTarget[])renderer.listeners.getItems())[3] = highlight.placeNear(view.placeTool);
    	}
    }
    
    @Override
    public final boolean allowsPlace(Site site, int index) {
    	if(site == targetTile) {
    		// A later cement placement overwrites the index, so only the most recent tile is
    		// checked.
    		pendingTile = index;
    		message = buildText;
    		// The base tick decrements countdown once per wakeup, so buildText appears on the
    		// fourth tick after placement.
    		countdown = 4;
    	}
    	return true;
    }

    @Override
    public final void onPath(GridPath path) {
    	// isLinkedTo returns false for the sentinel, so paths claimed before any placement never
    	// finish the step.
    	if(isLinkedTo(pendingTile)) {
    		onStop();
    		return;
    	}
    }

	public RoadStep() {
		super(R.string.tut5_title);
		pendingTile = -268435457;
		highlight = new ArrowIndicator();
	}
}
