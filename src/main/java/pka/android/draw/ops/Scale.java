/*
 * Scales the current matrix by the op's floatA on x and floatB on y, leaving z unchanged; it
 * writes no vertex data.
 */
package pka.android.draw.ops;

import java.nio.ByteBuffer;

import pka.android.draw.DrawOp;
import pka.android.render.GlState;

public final class Scale implements DrawOpHandler {
	
	@Override
	public final int execute(GlState state, DrawOp op, int[] ckData, int offset) {
		state.gl.glScalef(op.floatA, op.floatB, 1.0f);
		return 0;
	}

	@Override
	public final int writeVertices(DrawOp op, int[] ckData, int offset, ByteBuffer chunk) {
		return 0;
	}

}
