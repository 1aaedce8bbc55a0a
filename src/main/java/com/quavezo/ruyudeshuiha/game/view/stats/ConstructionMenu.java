package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.client.GameClient;
import pka.android.view.scroll.ZoomPanView;
import pka.android.ui.widget.IconButton;
import pka.android.ui.widget.SelectionGrid;
import app.ui.texture.GameTextures;

import java.util.LinkedList;

/** 
 * Construction menu.
 * 
 */
public class ConstructionMenu extends PopupScreen {
	/** The materials label. */
	static final String materialsLabel = TextUtil.resources.getString(R.string.build_materials);
	/** The create button label. */
	static final String createLabel = TextUtil.resources.getString(R.string.build_create_construction);
	/** The available construction sites. */
	static final Site[] buildings;
	
	// Keep only the sites with a non-zero upgrade level or stage.
	static {
		LinkedList<Site> buildingsList = new LinkedList<Site>();
		for (Site s : Sites.ALL_SITES) {
			if (s.upgradeLevel == 0 && (s.stage == 0)) {
				continue;
			}
			buildingsList.add(s);
		}
		// The array keeps the order of Sites.ALL_SITES and is fixed once at class load; the grid's
		// cell-to-index mapping depends on that order.
		buildings = buildingsList.toArray(new Site[buildingsList.size()]);
	}
	/** The currently selected site. */
	public Site selected = null;
	/** The currently selected rotation. */
	public byte rotation;
	/** The construction grid. */
	private SelectionGrid grid = new ConstructionGrid(this, GameTextures.gridCell);
	/** The scroll state of the grid. */
	private ZoomPanView gridState = new ZoomPanView(grid);
	/** The scroll bar for the grid. */
	private pka.android.ui.widget2.IconButton scrollBar = new pka.android.ui.widget2.IconButton(gridState, GameTextures.scrollKnob);
	/** The button that closes the menu. */
	private IconButton buildButton = new BuildButton(this, GameTextures.closeIcon);
	/** The detail view of the selected item. */
	ConstructionDetail detail = new ConstructionDetail(this);
	/** The current tech level. */
	int techLevel;
	/** Construct the menu. */
	public ConstructionMenu() {
		// Add the children.
		setChildren(scrollBar, buildButton);
		scrollBar.withMargins();
		gridState.fitToHeight();
	}
	/** Adjust the position of the build button. */
	@Override public final void onResize(int width, int height) {
		super.onResize(width, height);
		// Pins the build button to the bottom of the menu at x 0, using the new height.
		buildButton.setOffset(0, height - buildButton.getHeight());
	}
	/** Cycle the rotation. */
	public final void cycleRotation() {
		// Wraps through 0..3, so 3 + 1 gives 0. The detail is refreshed so its preview shows the
		// new rotation; refresh reads selected, so a site must already be chosen.
		rotation = (byte) ((rotation + 1) % 4);
		detail.refresh();
	}
	/** Load the current tech level. */
	@Override public final void onShow() {
		// Read only here, so the grid's enabled and locked cells follow the tech level at the
		// moment the menu opens, not changes made while it stays open.
		techLevel = GameClient.instance.simulation.turn;
	}
	/** Resize the grid view too. */
	@Override
	public final void setSize(int width, int height) {
		super.setSize(width, height);
		// Keeps the scroll state's viewport the same size as the menu.
		gridState.setSize(width, height);
	}
}
