/*
 * Draws a Subtexture stretched to the sprite's own width and height. When only the image is given,
 * the size defaults to 70% of the subtexture's texX and texY.
 */
package pka.android.sprite;

import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.Subtexture;

public class SubtextureSprite extends SizedSprite {
	protected Subtexture subtexture;

	public SubtextureSprite() {
	}

	public SubtextureSprite(Subtexture image) {
		// For example, texX 100 and texY 50 give a 70 by 35 sprite; the cast drops any fraction.
		this(image, (int) (image.texX * 0.7f), (int) (image.texY * 0.7f), (byte) 0);
	}

	public SubtextureSprite(Subtexture image, int width, int height, byte offset) {
		this(image, width, height);
	}

	private SubtextureSprite(Subtexture image, int width, int height) {
		subtexture = image;
		setSize(width, height);
		setOffset(0, 0);
	}

	@Override
	public void render(DrawPipe engine) {
		// Visibility 0 skips drawing; any other value goes to the quad call.
		if (visibility != 0)
			engine.addSubtextureQuad(subtexture, offsetX, offsetY, width, height, visibility);
	}

}
