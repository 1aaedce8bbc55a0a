/*
 * Holds a fixed 1024x512 RGB texture that receives copies of the current screen. upload allocates
 * uninitialized storage. copyFromScreen fills the texture's lower-left corner from the framebuffer
 * and resizes an internal subtexture to the copied area.
 */
package pka.android.opengl.texture;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import pka.android.render.GlState;

public final class ScreenTexture extends GlTexture {
	private Subtexture subtexture = new Subtexture();
	
	public ScreenTexture() {
		super(GL11.GL_NEAREST, GL11.GL_NEAREST, GL11.GL_CLAMP_TO_EDGE, GL11.GL_CLAMP_TO_EDGE);
	}

	@Override
	public final int getWidth() {
		return 1024;
	}

	@Override
	public final int getHeight() {
		return 512;
	}

	@Override
	protected final Bitmap createBitmap() {
		throw new IllegalAccessError();
	}

	@Override
	protected final void upload(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		// These dimensions must match getWidth and getHeight, which the subtexture divides by to
		// compute coordinates.
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGB, 1024, 512, 0, GL10.GL_RGB, GL11.GL_UNSIGNED_BYTE, null);
		dirty = false;
	}

	public final void copyFromScreen(GlState glState) {
		GL11 gl = glState.gl11;
		gl.glBindTexture(GL11.GL_TEXTURE_2D, textureId);
		// Copies a viewWidth by viewHeight block from the framebuffer origin into texel 0,0; the
		// view must fit inside the 1024x512 storage.
		gl.glCopyTexSubImage2D(GL11.GL_TEXTURE_2D, 0, 0, 0, 0, 0, glState.viewWidth, glState.viewHeight);
		applyParameters(gl);
		subtexture.reset(this, glState.viewWidth, glState.viewHeight);
	}
}
