/*
 * Draws a fixed smoke cloud. Two LcgRandom streams are reseeded from a constant origin on every
 * render, giving 800 small smoke sprites and 50 larger tinted puffs in the same place each frame.
 * Unlike the fire layer there is no camera offset, so the cloud does not move with the map; only
 * the clip box follows the layer size.
 */
package com.quavezo.ruyudeshuiha.game.view;

import app.ui.texture.MenuTextures;

import com.quavezo.ruyudeshuiha.pathing.LcgRandom;
import com.quavezo.ruyudeshuiha.market.registry.TypeDescriptor;

import pka.android.draw.DrawPipe;
import pka.android.sprite.SizedSprite;
import pka.android.opengl.texture.Subtexture;

public final class SmokeLayer extends SizedSprite {
	private static final Subtexture[] smokeFrames = MenuTextures.sideTiles;
	private static final Subtexture puffFrame = MenuTextures.footerTexture;
	/**
	 * Frames cycle the same way as in the fire layer: 20 particle indices per frame, and one for
	 * the last frame.
	 */
	private static final int cycleLength = (smokeFrames.length - 1) * 20 + 1;

	private LcgRandom smokeParticles = new LcgRandom();
	private LcgRandom puffParticles = new LcgRandom();

	private int originX = 16384;
	private int originY = 8192;

	@Override
	public final void render(DrawPipe pipe) {
		pipe.pushOffset();
		pipe.addFloatOp((byte)0xA, 0.0F, 0.0F);
		pipe.moveTo(0.25F, 0.25F);
		int frame = visibility;
		// With the default origin the seeds are 8192 and 4096.
		int emitterX = originX / 8 << 2;
		int emitterY = originY / 8 << 2;
		smokeParticles.setSeed(emitterX, emitterY);
		puffParticles.setSeed(emitterX + 10800, emitterY + 10800);

		// The clip box is in the ×4 scale, 4 units wider than the layer; width 100 gives 416.
		int clipRight  = (width  + 4) << 2;
		int clipBottom = (height + 4) << 2;

		// Smoke particles
		int numSmoke = 800;
		for (int i = 0; i < numSmoke; ++i) {
			int x = smokeParticles.x;
			int y = smokeParticles.y;

			if (x >= 0 && y >= 0 && x < clipRight && y < clipBottom) {
				Subtexture frf = smokeFrames[i % cycleLength / 20];
				pipe.addSubtexture(frf, x, y, frame);
			}

			smokeParticles.next();
		}

		// Larger puff particles
		int numSteam  = 50;
		int steamColor = TypeDescriptor.multiplyArgb(frame, 1073758336);

		// Puffs are placed 5400 up and left of their point, so points up to 10800 past the edge
		// still reach into view. Their sizes are 4800, 6800 or 8800 wide by 4800 or 6800 high.
		int steamClipR = clipRight + 10800;
		int steamClipB = clipBottom + 10800; 

		for (int i = 0; i < numSteam; i++) {
			int x = puffParticles.x;
			int y = puffParticles.y;
			if (x >= 0 && y >= 0 && x < steamClipR && y < steamClipB) {
				pipe.addSubtextureQuad(puffFrame, x - 5400, y - 5400, 4800 + i % 3 * 2000, 4800 + i % 2 * 2000, steamColor);
			}
			puffParticles.next();
		}

		pipe.addFloatOp((byte)0xB, 0.0F, 0.0F);
		pipe.popOffset();
	}
}
