/*
 * Draws a field of fire particles over the map each frame. Two LcgRandom streams are reseeded from
 * the view and host sizes on every render. That gives a repeatable scatter of 500 ember sprites
 * from the fire frame set and 50 tinted glow quads, shifted by the camera offset and culled to the
 * visible area. Reseeding before the loops is what keeps each particle in the same place from
 * frame to frame.
 */
package com.quavezo.ruyudeshuiha.game.view;

import app.ui.texture.IconTextures;

import com.quavezo.ruyudeshuiha.pathing.LcgRandom;
import com.quavezo.ruyudeshuiha.market.registry.TypeDescriptor;

import pka.android.draw.DrawPipe;
import pka.android.view.scroll.ScrollableView;
import pka.android.view.scroll.ViewSource;
import pka.android.sprite.SizedSprite;
import pka.android.opengl.texture.Subtexture;

public final class FireLayer extends SizedSprite {
	/**
	 * Each frame of fireFrames covers 20 consecutive particle indices, and the last frame covers
	 * just one. With 4 frames the cycle is 61, so index 60 takes frame 3 and index 61 starts again
	 * at frame 0.
	 */
	private static final int cycleLength = (IconTextures.fireFrames.length - 1) * 20 + 1;

	private LcgRandom redEmbers = new LcgRandom();
	private LcgRandom orangeEmbers = new LcgRandom();
	private ScrollableView camera;

	public FireLayer(ScrollableView view) {
		camera = view;
	}

	@Override
	public final void render(DrawPipe pipe) {
		ViewSource source = camera.host;

		// Every push here is undone at the end: the 0xA op is paired with the 0xB op, and
		// popOffset restores the offset. Any early exit added between them must close both.
		pipe.pushOffset();
		pipe.addFloatOp((byte) 0xA, 0f, 0f);
		pipe.moveTo(0.25f, 0.25f);

		int frame = visibility;
		// Seeds depend only on the view and host sizes, so the scatter changes when the view is
		// resized but not as the camera pans.
		int width2 = (source.getWidth2() / 8 + width) << 2;
		int height2 = (source.getHeight2() / 8 + height) << 2;
		redEmbers.setSeed(width2, height2);
		orangeEmbers.setSeed(width2 + 8800, height2 + 8800);
		// The camera offset and view size go into the same ×4 scale as the seeds. The extra 16
		// lets particles just past the right and bottom edges still draw.
		int cameraEdgeLeft = -(camera.getOffsetX() / 8) << 2;
		int cameraEdgeTop = -(camera.getOffsetY() / 8) << 2;
		int cameraEdgeRight = ((width << 2) + 16);
		int cameraEdgeBottom = ((height << 2) + 16);

		int redCount = 500;
		int orangeCount = 50;
		for (int i = 0; i < redCount; ++i) {
			int outX = redEmbers.x + cameraEdgeLeft;
			int outY = redEmbers.y + cameraEdgeTop;
			if ((outX >= 0 && outY >= 0 && outX < cameraEdgeRight && outY < cameraEdgeBottom)) {
				Subtexture fireFrame = IconTextures.fireFrames[i % cycleLength / 20];
				pipe.addSubtexture(fireFrame, outX, outY, frame);
			}
			redEmbers.next();
		}

		// Visibility is the colour argument for both the embers and the glow colour, so fading the
		// layer fades every particle.
		int scaledColor = TypeDescriptor.multiplyArgb(frame, 1074806848);

		// These are widened only after the ember loop. Glows are drawn 4400 up and left of their
		// point, so points up to 8800 past the edge can still reach into view.
		cameraEdgeRight += 8800;
		cameraEdgeBottom += 8800;

		for (int k = 0; k < orangeCount; ++k) {
		      int ox = orangeEmbers.x + cameraEdgeLeft;
		      int oy = orangeEmbers.y + cameraEdgeTop;
		      if ((ox >= 0) && (oy >= 0) && (ox < cameraEdgeRight) && (oy < cameraEdgeBottom)) {
		        // Sizes cycle with k: width is 2800, 4800 or 6800 from k % 3, and height is 2800
		        // or 4800 from k % 2. For example, k = 5 gives 6800 by 4800.
		        pipe.addSubtextureQuad(IconTextures.glowTexture, ox - 4400, oy - 4400, 2800 + k % 3 * 2000, 2800 + k % 2 * 2000, scaledColor);
		      }
		      orangeEmbers.next();
		}
		pipe.addFloatOp((byte) 0xB, 0.0F, 0.0F);
		pipe.popOffset();
	}
}
