/*
 * A bitmap texture sized by LevelRenderer's static texture dimensions; recycleBitmap does nothing,
 * so the bitmap is kept.
 */
package com.quavezo.ruyudeshuiha;

import android.graphics.Bitmap;

import pka.android.opengl.texture.BitmapTexture;

final class BoardTexture extends BitmapTexture {
	public BoardTexture() {
		super(LevelRenderer.textureWidth, LevelRenderer.textureHeight);
	}
	
	@Override
	public final void recycleBitmap(Bitmap bitmap) {
		// Do nothing.
	}
}
