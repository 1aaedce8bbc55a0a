/*
 * Reads the shared texture and the client's tile map every frame, and draws nothing while hidden
 * or while either of them is missing.
 */
package com.quavezo.ruyudeshuiha.game.view.minimap;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.view.RenderState;
import com.quavezo.ruyudeshuiha.map.tile.TileMap;

import pka.android.draw.DrawPipe;
import pka.android.sprite.SizedSprite;

/**
 * Shows the minimap texture (RenderState.map) stretched over this sprite's area.
 */
public final class MiniMap extends SizedSprite
{
	@Override
	public void render(DrawPipe pipe)
	{
		MinimapTexture texture = RenderState.map;
		TileMap map = GameClient.instance.worldClock;
		if (visibility == 0 || texture == null || map == null)
			return;
		// Only the part of the texture that the map covers is shown.
		float u = Math.min(1f, map.width / (float) MinimapTexture.SIZE);
		// Example: a 64 by 200 map gives u 0.5, the left half of the 128-pixel texture, and v 1,
		// because only the first 128 rows are painted.
		float v = Math.min(1f, map.height / (float) MinimapTexture.SIZE);
		pipe.addQuad(texture, 0f, 0f, u, v, offsetX, offsetY, offsetX + width, offsetY, offsetX + width,
				offsetY + height, offsetX, offsetY + height, -1);
	}
}
