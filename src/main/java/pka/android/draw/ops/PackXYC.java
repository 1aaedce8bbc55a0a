/*
 * Turns quads given as two corner points plus color into textured triangles, either drawing them
 * directly or packing them into a batch chunk.
 */
package pka.android.draw.ops;

import java.nio.ByteBuffer;

import pka.android.opengl.texture.Subtexture;
import pka.android.draw.ClientStateDrawer;
import pka.android.draw.DrawOp;
import pka.android.render.GlState;

public final class PackXYC implements DrawOpHandler {
	
	/**
	 * Four ints per quad, the two corner points.
	 */
	private static short stride = 4; // four for two vertexes

	@Override
	public final int execute(GlState state, DrawOp op, int[] ckData, int offset) {
		int elemCount = op.chunkSize;
		// For example, 8 ints give 2 quads and 12 vertices.
		int vertexCount = (elemCount / stride) * 6; // six vertices, two triangles
		Subtexture.packXYC(ckData, offset, elemCount, state.vertexBytes, 0);
		state.setTexture(op.texture);
		ClientStateDrawer.instance.draw(state, state.vertexBytes, vertexCount);
		return 0;
	}

	@Override
	public final int writeVertices(DrawOp op, int[] ckData, int offset, ByteBuffer chunk) {
		final int elemCount = op.chunkSize;
		final int vertexCount = (elemCount / stride) * 6; // six vertices, two triangles
		Subtexture.packXYC(ckData, offset, elemCount, chunk, 0);
		// Each vertex is 5 ints, so the 12 vertices above return 60.
		return vertexCount * 5; // amount of vertex data in ints
	}

}
