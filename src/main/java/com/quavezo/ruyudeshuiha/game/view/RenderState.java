package com.quavezo.ruyudeshuiha.game.view;

import app.ui.texture.IconTextures;
import app.ui.texture.SpriteSetLarge;
import app.ui.texture.SpriteSetSmall;

import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.game.view.minimap.MinimapTexture;
import com.quavezo.ruyudeshuiha.pathing.MenuRenderer;

import javax.microedition.khronos.opengles.GL10;

import pka.android.opengl.texture.AssetTexture;
import pka.android.opengl.texture.FramebufferTexture;

public final class RenderState {
	public static final MenuRenderer     defaultState = new MenuRenderer();
	public static boolean 				 dirty;

	public static AssetTexture 			 pattern;
	public static FramebufferTexture 	 texture;
	public static MinimapTexture 		 map;

	/**
	 * Pushes the current ClientSettings into the texture atlases and the framebuffer format. Call
	 * it again after settings change.
	 */
	public static final void apply() {
		{
			ClientSettings settings = ClientSettings.instance;
			boolean lowQuality = settings.quality == 0;

			// Update the texture atlases
			IconTextures.iconAtlas.setHalfSize(lowQuality);
			SpriteSetSmall.atlas.setHalfSize(lowQuality);
			SpriteSetLarge.atlas.setHalfSize(lowQuality);

			if (texture != null) {
				// A quality of 4 selects a 32-bit RGBA framebuffer. Any other value selects a
				// 16-bit 565 RGB one.
				if (settings.quality == 4) {
					texture.format = GL10.GL_RGBA;
					texture.type   = GL10.GL_UNSIGNED_BYTE;
				} else {
					texture.format = GL10.GL_RGB;
					texture.type   = GL10.GL_UNSIGNED_SHORT_5_6_5;
				}
			}

			IconTextures.iconAtlas.scale = settings.textureScale;
			SpriteSetSmall.atlas.scale = settings.textureScale;
			SpriteSetLarge.atlas.scale = settings.textureScale;
		}
	}

	/**
	 * Before a texture reload (debug key X with meta bit 2): the map picture cached in the
	 * framebuffer texture was drawn from the old atlases, so it is drawn again on the next frame.
	 */
	public static final void release() {
		if (texture != null) {
			texture.markDirty();
		}
	}
}
