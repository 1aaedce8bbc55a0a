/*
 * A sprite with a size that draws nothing, so it only takes space in layout and hit tests.
 */
package pka.android.sprite;

import pka.android.draw.DrawPipe;

public final class BlankSprite extends SizedSprite {

	public BlankSprite() {
	}

	public BlankSprite(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public final void render(DrawPipe engine) {
	}

}
