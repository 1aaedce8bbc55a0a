/*
 * Guides the player to select the build tool for the stone site and place one, pointing an arrow
 * at the right control and changing the prompt text as the step moves on. onBind, onAttach,
 * onDetach, onPause and onDestroy each finish by calling updateHighlight, which writes the arrow
 * into slot 3 of the renderer's listener array or clears that slot. The built and hinted flags are
 * the step's own state. Placing a stone site through allowsPlace finishes the step through onStop.
 */
package com.quavezo.ruyudeshuiha.tutorial;

import static com.quavezo.ruyudeshuiha.TextUtil.resources;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.tutorial.TutorialScene;
import com.quavezo.ruyudeshuiha.firmbuild.FirmbuildTool;
import com.quavezo.ruyudeshuiha.ui.hud.widget.ArrowIndicator;
import com.quavezo.ruyudeshuiha.game.view.stats.ConstructionMenu;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.remote.message.TextMessageHandler;

import pka.android.draw.DrawTarget;
import pka.android.dispatch.CompositeListener;

public final class BuildStep extends TutorialStep {
	private static final String titleText = resources.getString(R.string.tut3_1);
	private static final String buildViewText = resources.getString(R.string.tut3_buildview);
	private static final String placeText = resources.getString(R.string.tut3_place);
	/**
	 * Joins the shared build heading and the success text into one message with a '|' separator;
	 * buildWrongText below is built the same way from the error text.
	 */
	private static final String buildOkText = (new StringBuilder()).append(resources.getString(R.string.tut3_build)).append('|').append(resources.getString(R.string.tut3_build_ok)).toString();
	private static final String buildWrongText = (new StringBuilder()).append(resources.getString(R.string.tut3_build)).append('|').append(resources.getString(R.string.tut3_build_wrong)).toString();
	/**
	 * Compared by identity with the selected plant type and the placed site, so only this exact
	 * Sites instance counts.
	 */
	private static Site targetTile = Sites.STONE;
	private ArrowIndicator highlight;
	/**
	 * Stays false until onDestroy; while it is false, updateHighlight points at the skip button
	 * rather than the build tool.
	 */
	private boolean built;
	/**
	 * Set after the first correct selection, so buildOkText is shown only once however often
	 * onResume runs.
	 */
	private boolean hinted;
	
	@Override
	public final void onBind(Object view) {
    	super.onBind(view);
    	updateHighlight();
    }
    
    @Override
    public final void startCountdown() {
    	String text = titleText;
    	// Off the simulation thread the title goes straight to the scene and skipping is enabled;
    	// on it, the title is sent through the controller's message handler.
    	if(super.isUiBusy()) {
			TutorialScene view = this.view;
			view.showMessage(text);
			view.setSkipEnabled(true);
			return;
		} else {
			TextMessageHandler view = (TextMessageHandler)controller.view2;
			view.sendTitle(text);
			return;
		}
    }
    
    @Override
    public final void onDestroy() {
    	super.onDestroy();
    	// Set before the refresh so updateHighlight leaves the skip-button case and either points
    	// at the place tool or clears the arrow.
    	built = true;
    	updateHighlight();
    }

	@Override
	public final void onAttach(Object obj) {
    	super.onAttach(obj);
    	updateHighlight();
    }
    
    private void updateHighlight() {
    	// Three cases: not yet built points at the skip button; built with the stone build not
    	// selected and renderer slot 1 empty points near the place tool; anything else clears slot
    	// 3.
    	if(!built) {
        	CompositeListener renderer = GameClient.instance.renderer;
    		((DrawTarget[])renderer.listeners.getItems())[3] = highlight.place((byte) 0, view.skipButton, true, 0);
        } else if(!isBuildSelected() && GameClient.instance.renderer.slots[1] == null) {
        	CompositeListener renderer = GameClient.instance.renderer;
    		((DrawTarget[])renderer.listeners.getItems())[3] = highlight.placeNear(view.placeTool);
        } else {
        	((DrawTarget[])GameClient.instance.renderer.listeners.getItems())[3] = null;
        }
    }

	@Override
	public final void onDetach(Object obj) {
    	if(obj instanceof ConstructionMenu) {
    		showMessage(buildViewText);
    	}
    	updateHighlight();
    }

	@Override
	public final void onPause() {
    	if(isBuildSelected()) {
    		showMessage(placeText);
    	}
    	updateHighlight();
    }
    
    private static boolean isBuildSelected() {
    	// True only when the current tool is a FirmbuildTool and its place tool holds exactly
    	// targetTile.
    	return GameClient.instance.transport.currentTool instanceof FirmbuildTool && GameClient.instance.transport.placeTool.getPlantType() == targetTile;
    }

	@Override
	public final void onResume() {
    	if(isBuildSelected()) {
    		// On a placement error the tool is marked busy and the transport refreshed before the
    		// error text is shown; hinted stays unchanged, so the success text can still appear
    		// once the error is gone.
    		if(GameClient.instance.transport.placeTool.hasError) {
    			GameClient.instance.transport.placeTool.busy = true;
    			GameClient.instance.transport.refresh();
    			showMessage(buildWrongText);
    		} else {
    			if(!hinted) {
    				showMessage(buildOkText);
    			}
    			hinted = true;
    		}
    	}
    }

	@Override
	public final boolean allowsPlace(Site site, int index) {
		// Only a stone placement ends the step, and true is returned for every site, so placement
		// itself is never blocked.
		if(site == targetTile) {
			onStop();
		}
		return true;
	}

	public BuildStep() {
		super(R.string.tut3_title);
		highlight = new ArrowIndicator();
		built = false;
		hinted = false;
	}
}
