/*
 * Asks the player to open a manufacture window from the main tool and then close it again.
 * onDetach with a ManufactureWindow sets opened and shows the opened text. A later onPause shows
 * the closed text and sets repeat, so the base onDestroy calls onStop and the tutorial advances.
 * Until opened is set, the arrow sits near the main tool.
 */
package com.quavezo.ruyudeshuiha.tutorial;

import static com.quavezo.ruyudeshuiha.TextUtil.resources;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.ui.hud.widget.ArrowIndicator;
import com.quavezo.ruyudeshuiha.a.h.a.manufacture.ManufactureWindow;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.building.site.BasicSite;

import pka.android.draw.DrawTarget;
import pka.android.dispatch.CompositeListener;

public final class GateStep extends TutorialStep {
	private static final String startText = resources.getString(R.string.tut6_start);
	private static final String openedText = resources.getString(R.string.tut6_opened);
	private static final String closedText = resources.getString(R.string.tut6_closed);
	private boolean opened;
	private ArrowIndicator highlight;

	static {
		BasicSite guard = Sites.GUARD;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		updateHighlight();
	}

	@Override
	public final void onAttach(Object obj) {
		// Attaching the main tool itself clears the arrow instead of drawing it again.
		if(obj == view.mainTool) {
			((DrawTarget[])GameClient.instance.renderer.listeners.getItems())[3] = null;
		} else {
			updateHighlight();
		}
	}

	private void updateHighlight() {
		// This only ever draws the arrow and never clears it; clearing is left to onAttach,
		// onDetach and onStop.
		if(!opened && view.currentTool != view.mainTool && view.uiManager.slots[1] == null) {
    		CompositeListener renderer = GameClient.instance.renderer;
    		((DrawTarget[])renderer.listeners.getItems())[3] = highlight.placeNear(view.mainTool);
    	}
	}

	@Override
	public final void startCountdown() {
		showMessage(startText);
	}

	@Override
	public final void onPause() {
		updateHighlight();
		if(opened) {
			showMessage(closedText);
			// With repeat set, the base onDestroy calls onStop, which ends this step.
			repeat = true;
		}
	}

	@Override
	public final void onDetach(Object obj) {
		((DrawTarget[])GameClient.instance.renderer.listeners.getItems())[3] = null;
		if(obj instanceof ManufactureWindow) {
			showMessage(openedText);
			opened = true;
		}
	}

	public GateStep() {
        super(R.string.tut6_title);
        highlight = new ArrowIndicator();
        opened = false;
    }
}
