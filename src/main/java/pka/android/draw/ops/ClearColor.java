/*
 * Clears the color and depth buffers to a color read from the op's data chunk; it adds no vertices
 * when batching.
 */
package pka.android.draw.ops;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import pka.android.draw.DrawOp;
import pka.android.render.GlState;

public final class ClearColor implements DrawOpHandler {
	
	@Override
	public final int execute(GlState state, DrawOp op, int[] ckData, int offset) {
		// An empty chunk gives 0, so the clear color is transparent black.
		int color = op.chunkSize == 0 ? 0 : ckData[offset];
		// The int is read as ARGB; for 0xFF336699 red is 0x33 = 51, giving 51/256 ≈ 0.199, and
		// alpha 0xFF gives 255/256.
		state.gl.glClearColor(((color >> 16) & 0xFF) / 256.0f, ((color >> 8) & 0xFF) / 256.0f, (color & 0xFF) / 256.0f, (color >>> 24) / 256.0f);
		state.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		return 0;
	}

	@Override
	public final int writeVertices(DrawOp op, int[] ckData, int offset, ByteBuffer chunk) {
		return 0;
	}

}
