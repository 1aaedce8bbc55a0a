/*
 * Pushes the GL matrix stack so that later transform ops can be undone by a matching PopMatrix op.
 */
package pka.android.draw.ops;

import java.nio.ByteBuffer;

import pka.android.draw.DrawOp;
import pka.android.render.GlState;

public final class PushMatrix implements DrawOpHandler {
	
	@Override
	public final int execute(GlState state, DrawOp op, int[] ckData, int offset) {
		state.gl.glPushMatrix();
		return 0;
	}

	@Override
	public final int writeVertices(DrawOp op, int[] ckData, int offset, ByteBuffer chunk) {
		return 0;
	}

}
