/*
 * Turns blending on through the shared GlState when executed; it writes no vertex data, so
 * writeVertices returns 0.
 */
package pka.android.draw.ops;

import java.nio.ByteBuffer;

import pka.android.draw.DrawOp;
import pka.android.render.GlState;

public final class ClipOn implements DrawOpHandler {
	
	@Override
	public final int execute(GlState state, DrawOp op, int[] ckData, int offset) {
		state.setBlend(true);
		return 0;
	}

	@Override
	public final int writeVertices(DrawOp op, int[] ckData, int offset, ByteBuffer chunk) {
		return 0;
	}

}
