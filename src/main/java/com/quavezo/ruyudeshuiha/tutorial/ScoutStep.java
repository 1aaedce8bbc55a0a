/*
 * Has the player place a maintenance site and connect it to home. allowsPlace records the index of
 * the placed tile, and onPath finishes the step once isLinkedTo finds a route from home to that
 * tile. No delayed message is scheduled. The arrow points at the place tool until a tile is
 * pending or maintenance is selected.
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

public final class ScoutStep extends TutorialStep {
	private static final String startText = resources.getString(R.string.tut7_start);
	private static Site targetTile = Sites.MAINTENANCE;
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
    public final void onDetach(Object obj){
    	super.onDetach(obj);
    	((DrawTarget[])GameClient.instance.renderer.listeners.getItems())[3] = null;
    }

    @Override
    public final void onPause() {
    	super.onPause();
    	updateHighlight();
    }

	@Override
	public final void onAttach(Object object) {
		super.onAttach(object);
		updateHighlight();
	}

    private void updateHighlight() {
    	// The arrow is drawn only while no tile has been placed, maintenance is not selected on
    	// the place tool, and uiManager slot 1 is empty.
    	if(pendingTile == -268435457 && (view.currentTool != view.placeTool || GameClient.instance.transport.placeTool.getPlantType() != targetTile) && view.uiManager.slots[1] == null) {
    		CompositeListener renderer = GameClient.instance.renderer;
    		((DrawTarget[])renderer.listeners.getItems())[3] = highlight.placeNear(view.placeTool);
    	}
    }
    
    @Override
    public final boolean allowsPlace(Site site, int index) {
    	if(site == targetTile) {
    		// Each new maintenance placement replaces the earlier index, so only the latest tile
    		// is checked.
    		pendingTile = index;
    	}
    	return true;
    }

    @Override
    public final void onPath(GridPath path) {
    	// Fails for the sentinel, so the step cannot finish before a maintenance site has been
    	// placed.
    	if(isLinkedTo(pendingTile)) {
    		onStop();
    	}
    }

	public ScoutStep() {
		super(R.string.tut7_title);
		pendingTile = -268435457;
		highlight = new ArrowIndicator();
	}
}
