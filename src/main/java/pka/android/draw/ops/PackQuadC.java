/*
 * Expands packed quad records from the chunk into the shared vertex buffer and draws them at once
 * with the op's texture; it adds nothing when batching.
 */
package pka.android.draw.ops;

import java.nio.ByteBuffer;

import pka.android.opengl.texture.Subtexture;
import pka.android.draw.ClientStateDrawer;
import pka.android.draw.DrawOp;
import pka.android.render.GlState;

public class PackQuadC implements DrawOpHandler {

	/**
	 * Thirteen ints of chunk data describe one quad.
	 */
	private static short stride = 13;

	@Override
	public final int execute(GlState state, DrawOp op, int[] ckData, int offset) {
		int elemCount = op.chunkSize;
		// For example, 26 ints make 2 quads, so 12 vertices are drawn; leftover ints below a full
		// stride are ignored.
		int vertexCount = (elemCount / stride) * 6; // six vertices, two triangles
		// Each vertex takes 5 four-byte values, so 12 vertices need 240 bytes of buffer.
		assert vertexCount * 5 * 4 < state.vertexBytes.capacity() : "Buffer overflow " + state.vertexBytes;
		Subtexture.packXYQuadC(ckData, offset, elemCount, state.vertexBytes, 0);
		state.setTexture(op.texture);
		ClientStateDrawer.instance.draw(state, state.vertexBytes, vertexCount);
		return 0;
	}

	@Override
	public final int writeVertices(DrawOp op, int[] ckData, int offset,	ByteBuffer chunk) {
		return 0;
	}

}
