/*
 * Redirects rendering into the op's framebuffer texture, creating or refreshing it on the GPU
 * first when it is dirty. A texture marked failed is skipped, so drawing stays on the current
 * target.
 */
package pka.android.draw.ops;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL11ExtensionPack;

import pka.android.draw.DrawOp;
import pka.android.render.GlState;
import pka.android.opengl.texture.FramebufferTexture;

public final class FramebufferBind implements DrawOpHandler {
	
	@Override
	public final int execute(GlState state, DrawOp op, int[] ckData, int offset) {
		FramebufferTexture tex = (FramebufferTexture) op.texture;
		if (tex.failed == false) {
			if (tex.isDirty()) {
				tex.upload(state.gl);
				// If the upload just failed, binding stops here, leaving the previous framebuffer
				// bound.
				if (tex.failed) {
					return 0;
				}
			}
			state.glExt.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, tex.framebufferId);
			// The subtexture is resized to the current view, so later draws map onto the whole
			// framebuffer.
			tex.subtexture.reset(tex, state.viewWidth, state.viewHeight);
			tex.dirty2 = false;
		}
		return 0;
	}

	@Override
	public final int writeVertices(DrawOp op, int[] ckData, int offset, ByteBuffer chunk) {
		return 0;
	}

}
