/*
 * Draws a Subtexture at the sprite's offset and takes the sprite's size from the subtexture's texX
 * and texY.
 */
package pka.android.sprite;

import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.Subtexture;

public class ImageSprite extends SizedSprite {
	protected Subtexture subtexture;

	public ImageSprite() {
	}

	public ImageSprite(Subtexture image) {
		setSubtexture(image);
	}

	public ImageSprite(Subtexture image, int baseFrame) {
		setSubtexture(image);
		// baseFrame becomes the horizontal offset, and the vertical offset is zero.
		setOffset(baseFrame, 0);
	}

	@Override
	public void render(DrawPipe engine) {
		// Visibility 0 hides the sprite; any other value is passed on to the draw call.
		if (visibility != 0)
			engine.addSubtexture(subtexture, offsetX, offsetY, visibility);
	}

	public final void setSubtexture(Subtexture subtexture) {
		this.subtexture = subtexture;
		// A null subtexture gives a size of 0 by 0, so containsPoint is false for every point.
		width = this.subtexture == null ? 0 : (int) this.subtexture.texX;
		height = this.subtexture == null ? 0 : (int) this.subtexture.texY;
	}

}
