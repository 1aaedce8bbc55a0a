/*
 * Draws quads given as two corners plus color in untransformed coordinates with blending off, then
 * restores the matrix and turns blending back on.
 */
package pka.android.draw.ops;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import pka.android.draw.ClientStateDrawer;
import pka.android.draw.DrawOp;
import pka.android.render.GlState;
import pka.android.opengl.texture.Subtexture;

public class SubtextureDraw implements DrawOpHandler {

	private static short stride = 4; // four for two vertexes
	
	@Override
	public final int execute(GlState state, DrawOp op, int[] ckData, int offset) {
		GL10 gl = state.gl;
		state.setBlend(false);
		gl.glPushMatrix();
		// Loading the identity makes the quads ignore any translate or scale ops applied earlier.
		gl.glLoadIdentity();
		int elemCount = op.chunkSize;
		// Four ints per quad; 8 ints give 12 vertices, 240 bytes of buffer.
		int vertexCount = (elemCount / stride) * 6; // six vertices, two triangles
		assert vertexCount * 5 * 4 < state.vertexBytes.capacity() : "Buffer overflow " + state.vertexBytes;
		Subtexture.packXYC(ckData, offset, elemCount, state.vertexBytes, 0);
		state.setTexture(op.texture);
		ClientStateDrawer.instance.draw(state, state.vertexBytes, vertexCount);
		gl.glPopMatrix();
		// Blending is turned on here whatever its state was before this op.
		state.setBlend(true);
		return 0;
	}

	@Override
	public final int writeVertices(DrawOp op, int[] ckData, int offset, ByteBuffer chunk) {
		return 0;
	}

}
