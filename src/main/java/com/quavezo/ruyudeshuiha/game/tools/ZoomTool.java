package com.quavezo.ruyudeshuiha.game.tools;

import pka.android.opengl.texture.Subtexture;
import pka.android.tiles.Tile;

/**
 * The pinch and zoom mode. It is not in the tool bar, so it has no icon, and while it is the
 * current tool GameController ignores tool changes.
 */
public final class ZoomTool extends Tile {
	@Override
	public Subtexture getSubtexture() {
		return null;
	}
}
