/*
 * Draws the top-left width-by-height region of a whole GlTexture at the sprite's offset, at one
 * texel per pixel.
 */
package pka.android.sprite;

import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.GlTexture;

public final class TextureSprite extends SizedSprite {
	private GlTexture texture;

	public TextureSprite(GlTexture texture) {
		this.texture = texture;
	}

	@Override
	public final void render(DrawPipe engine) {
		GlTexture texture = this.texture;
		// Texture coordinates are the region's share of the texture; for example, width 64 on a
		// texture 256 wide gives u1 0.25.
		final float u1 = this.width / ((float) this.texture.getWidth());
		final float v1 = this.height / ((float) this.texture.getHeight());
		// Corners are given in the order top-left, top-right, bottom-right, bottom-left;
		// visibility is passed through without a check for 0.
		engine.addQuad(texture, 0, 0, u1, v1, offsetX, offsetY, offsetX + width, offsetY, offsetX + width, offsetY + height,
				offsetX, offsetY + height, visibility);
	}

}
