/*
 * Moves the model-view matrix 0.3 along z and disables depth testing, which cancels the net -0.3 z
 * shift (-1 then +0.7) that StencilQuad leaves behind.
 */
package pka.android.draw.ops;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import pka.android.draw.DrawOp;
import pka.android.render.GlState;

public final class DepthReset implements DrawOpHandler {

	@Override
	public final int execute(GlState state, DrawOp op, int[] ckData, int offset) {
		GL10 gl = state.gl;
		// reset depth
		gl.glTranslatef(0.0f, 0.0f, 0.3f);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		return 0;
	}

	@Override
	public final int writeVertices(DrawOp op, int[] ckData, int offset, ByteBuffer chunk) {
		return 0;
	}

}
