/*
 * Draws quads given as position, size and color through the shared vertex buffer with the op's
 * texture; it adds no vertices when batching.
 */
package pka.android.draw.ops;

import java.nio.ByteBuffer;

import pka.android.opengl.texture.Subtexture;
import pka.android.draw.ClientStateDrawer;
import pka.android.draw.DrawOp;
import pka.android.render.GlState;

public final class PackXYWHC implements DrawOpHandler {
	
	/**
	 * Six ints of chunk data describe one quad.
	 */
	private static short stride = 6;

	@Override
	public final int execute(GlState state, DrawOp op, int[] ckData, int offset) {
		int elemCount = op.chunkSize;
		Subtexture.packXYWHC(ckData, offset, elemCount, state.vertexBytes, 0);
		// For example, 18 ints give 3 quads and 18 vertices.
		int vertexCount = (elemCount / stride) * 6; // six vertices, two triangles
		state.setTexture(op.texture);
		ClientStateDrawer.instance.draw(state, state.vertexBytes, vertexCount);
		return 0;
	}

	@Override
	public final int writeVertices(DrawOp op, int[] ckData, int offset, ByteBuffer chunk) {
		return 0;
	}

}
