/*
 * Provides a render-target texture. upload allocates empty texture storage of width by height and
 * attaches it as the color buffer of a new OES framebuffer object. The class has no bitmap source
 * and requires the GL object to implement GL11ExtensionPack. An incomplete framebuffer is recorded
 * in failed rather than thrown, and deleteTexture releases the framebuffer before the texture.
 */
package pka.android.opengl.texture;

import android.graphics.Bitmap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

import pka.android.lowlevel.DebugLog;

public final class FramebufferTexture extends GlTexture {
	public int width = 16;
	public int height = 16;
	public final Subtexture subtexture = new Subtexture();
	public int framebufferId = -1;
	/**
	 * Raised together with the inherited dirty flag by markDirty; upload clears only dirty.
	 */
	public boolean dirty2 = false;
	/**
	 * Set when the framebuffer status check does not report complete; upload does not reset it.
	 */
	public boolean failed = false;

	/**
	 * Used as both the internal and the external pixel format in glTexImage2D.
	 */
	public int format = GL10.GL_RGBA;
	public int type = GL10.GL_UNSIGNED_BYTE;

	public FramebufferTexture() {
		super(GL10.GL_NEAREST, GL10.GL_NEAREST, GL10.GL_CLAMP_TO_EDGE, GL10.GL_CLAMP_TO_EDGE);
	}

	@Override
	public final int getWidth() {
		return width;
	}

	@Override
	public final int getHeight() {
		return height;
	}

	/**
	 * Always throws; this texture's storage is allocated with null data in upload instead.
	 */
	@Override
	protected final Bitmap createBitmap() {
		throw new IllegalAccessError();
	}

	@Override
	public final void upload(GL10 gl) {
		// Fails with the full extension string when neither framebuffer extension is advertised.
		if (!generateTextureId(gl)) {
			throw new RuntimeException(gl.glGetString(GL10.GL_EXTENSIONS));
		}
		allocateId(gl);
		int w = width;
		int h = height;
		gl.glBindTexture(GL10.GL_TEXTURE_2D, this.textureId);
		// Null data allocates storage without initializing its pixels.
		gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, format, w, h, 0, format, type, null);
		applyParameters(gl);

		// check framebuffer
		int width = this.width;
		int height = this.height;
		int texId = this.textureId;
		GL11ExtensionPack gl2 = (GL11ExtensionPack) gl;
		int[] fb = new int[1];
		gl2.glGenFramebuffersOES(1, fb, 0);
		int framebufferId = fb[0];
		// The new framebuffer stays bound when upload returns, so later drawing targets this
		// texture until another framebuffer is bound.
		gl2.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, framebufferId);
		gl2.glFramebufferTexture2DOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, GL11ExtensionPack.GL_COLOR_ATTACHMENT0_OES, GL10.GL_TEXTURE_2D, texId, 0);
		int status = gl2.glCheckFramebufferStatusOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES);

		if (status != GL11ExtensionPack.GL_FRAMEBUFFER_COMPLETE_OES) {
			DebugLog.logWarn("Framebuffer failure: " + Integer.toHexString(status) + " format:" + format + " type:"
					+ type);
			// Even on failure, the id is still stored and dirty cleared below.
			failed = true;
		}

		this.framebufferId = framebufferId;
		this.dirty = false;
	}

	@Override
	protected final void deleteTexture(GL10 gl) {
		// -1 marks that no framebuffer exists, so a second delete skips the GL call.
		if (framebufferId != -1) {
			GL11ExtensionPack gl2 = (GL11ExtensionPack) gl;
			int handles[] = { framebufferId };
			gl2.glDeleteFramebuffersOES(1, handles, 0);
			framebufferId = -1;
		}
		super.deleteTexture(gl);
	}

	@Override
	public final void markDirty() {
		super.markDirty();
		dirty2 = true;
	}

	/**
	 * Returns true when either the OES or the EXT framebuffer extension is listed.
	 */
	public static boolean generateTextureId(GL10 gl) {
		return hasExtension(gl, "GL_OES_framebuffer_object") || hasExtension(gl, "GL_EXT_framebuffer_object");
	}

	private static boolean hasExtension(GL10 gl, String name) {
		// Padding both strings with spaces matches whole names only, so a longer name that merely
		// starts with the wanted one does not count.
		return (' ' + gl.glGetString(GL10.GL_EXTENSIONS) + ' ').indexOf(' ' + name + ' ') >= 0;
	}
}
