/*
 * Pops the GL matrix stack; it must pair with an earlier PushMatrix op, and it writes no vertex
 * data.
 */
package pka.android.draw.ops;

import java.nio.ByteBuffer;

import pka.android.draw.DrawOp;
import pka.android.render.GlState;

public final class PopMatrix implements DrawOpHandler {
	
	@Override
	public final int execute(GlState state, DrawOp op, int[] ckData, int offset) {
		state.gl.glPopMatrix();
		return 0;
	}

	@Override
	public final int writeVertices(DrawOp op, int[] ckData, int offset, ByteBuffer chunk) {
		return 0;
	}

}
