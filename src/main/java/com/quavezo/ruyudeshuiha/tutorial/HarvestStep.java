/*
 * Asks the player to build a road to a stone parcel. While the road tool is not the current tool,
 * an arrow points at the hint tool, and attaching a RoadTool shows the build text. Each path claim
 * reaches onPath, which looks for an unassigned stone parcel and finishes the step once that
 * parcel can be reached from the home node.
 */
package com.quavezo.ruyudeshuiha.tutorial;

import static com.quavezo.ruyudeshuiha.TextUtil.resources;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firmbuild.RoadTool;
import com.quavezo.ruyudeshuiha.ui.hud.widget.ArrowIndicator;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.traffic.TrafficNode;
import com.quavezo.ruyudeshuiha.traffic.TrafficSystem;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;

import pka.android.draw.DrawTarget;
import pka.android.dispatch.CompositeListener;
import pka.util.ai.search.grid.GridPath;

public final class HarvestStep extends TutorialStep {
	private static final String startText = resources.getString(R.string.tut4_start);
	private static final String buildText = resources.getString(R.string.tut4_build);
	private ArrowIndicator highlight;
	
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
    public final void onDetach(Object obj) {
    	super.onDetach(obj);
    	((DrawTarget[])GameClient.instance.renderer.listeners.getItems())[3] = null;
    }

    @Override
    public final void onPause() {
    	super.onPause();
    	updateHighlight();
    }
    
    private void updateHighlight() {
    	// The arrow is drawn while the road tool is not the current tool and uiManager slot 1 is
    	// empty; onDetach clears it.
    	if(view.currentTool != view.hintTool.roadTool && view.uiManager.slots[1] == null) {
    		CompositeListener renderer = GameClient.instance.renderer;
    		((DrawTarget[])renderer.listeners.getItems())[3] = highlight.placeNear(view.hintTool);
    	}
    }
    
    @Override
    public final void onAttach(Object obj) {
    	if(obj instanceof RoadTool) {
    		showMessage(buildText);
    	}
    }
    
    // Finishes once an unassigned stone parcel can be reached from home
    @Override
    public final void onPath(GridPath path) {
		super.onPath(path);
		// count bounds the scan, because the items array can be longer than the number of live
		// entries.
		int size = getController().unitTable.count;
		BinFirm items[] = getController().unitTable.items;
		BinFirm parcel = null;
		for(int i = 0; i < size; i++) {
			BinFirm candidate = items[i];
			// Only the first unassigned stone parcel is tested, so a later parcel that is
			// reachable does not finish the step while an earlier one is unreachable.
			if(candidate.typeIndex == -1 && candidate.getType() == Sites.STONE) {
				parcel = candidate;
				break;
			}
		}

		if(parcel != null) {
			int sourceIndex = getController().getHomeIndex();
			int targetIndex = parcel.position;
			boolean available;
	        TrafficSystem board = getController().boardData;
	        TrafficNode source = board.getNodeAt(sourceIndex);
	        TrafficNode target = board.getNodeAt(targetIndex);
	        // A missing node at either end counts as unreachable.
	        if(source == null || target == null) {
	            available = false;
	        } else {
	        	float cost = getController().world.stats.pathCost(board, source, target);
	        	// A path cost of -1 is taken to mean no route; any other cost means the parcel can
	        	// be reached.
	        	available = cost != -1F;
	        }
			if(available) {
				onStop();
				return;
			}
		}
    }

    public HarvestStep() {
    	super(R.string.tut4_title);
		highlight = new ArrowIndicator();
    }
}
