/*
 * Binds framebuffer object 0, which under the OES framebuffer extension sends rendering back to
 * the default window framebuffer; it writes no vertex data.
 */
package pka.android.draw.ops;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL11ExtensionPack;

import pka.android.draw.DrawOp;
import pka.android.render.GlState;

public final class FramebufferUnbind implements DrawOpHandler {
	
	@Override
	public final int execute(GlState state, DrawOp op, int[] ckData, int offset) {
		state.glExt.glBindFramebufferOES(GL11ExtensionPack.GL_FRAMEBUFFER_OES, 0);
		return 0;
	}

	@Override
	public final int writeVertices(DrawOp op, int[] ckData, int offset, ByteBuffer chunk) {
		return 0;
	}

}
