/*
 * Leaving the mode happens in setIndex: it clears the container's current tool, shows the sidebar
 * again, and then selects no tool.
 */
package com.quavezo.ruyudeshuiha.game.tools;

import pka.android.opengl.texture.Subtexture;
import pka.android.tiles.Tile;

/**
 * The pinch and zoom mode. It is not in the tool bar, so it has no icon, and while it is the
 * current tool GameController ignores tool changes. A new game starts in it with the tool strip
 * hidden; the first tap on the map ends it, brings the strip back and leaves no tool selected.
 */
public final class ZoomTool extends Tile {
	@Override
	public Subtexture getSubtexture() {
		return null;
	}

	@Override
	public void setIndex(int tile) {
		// Cleared before selectTool, so the zoom mode is no longer current when the selection
		// changes and the change is not ignored.
		container.currentTool = null;
		container.hud.setSidebarVisible(true);
		container.selectTool(null);
	}
}
