/*
 * Writes an axis-aligned rectangle into the depth buffer only, without touching colors, so that
 * later draws are depth-tested against it. It leaves the matrix shifted -0.3 on z, which a
 * DepthReset op reverses.
 */
package pka.android.draw.ops;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import pka.android.draw.DrawOp;
import pka.android.render.GlState;
import pka.android.opengl.buffer.VertexData;
import pka.android.opengl.buffer.vertex.Placeholder;

public final class StencilQuad implements DrawOpHandler {
	
	private Placeholder quad;
	
	public StencilQuad() {
		quad = new Placeholder();
	}

	@Override
	public final int execute(GlState state, DrawOp op, int[] ckData, int offset) {
		GL10 gl = state.gl;
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// Clearing depth to 0 with GL_ALWAYS makes the quad write its depth whatever is already
		// stored.
		gl.glClearDepthf(0f);
		gl.glClear(GL10.GL_DEPTH_BUFFER_BIT);
		gl.glDepthFunc(GL10.GL_ALWAYS);
		gl.glTranslatef(0.0f, 0.0f, -1f);
		// Color writes are masked off, so only depth changes, and no texture is bound.
		state.gl.glColorMask(false, false, false, false);
		state.setTexture(null);
		// Vertices are written from the start of the shared float buffer, overwriting earlier
		// contents.
		state.vertexArray.floats.position(0);
		
		// draw the quad as a triangle strip
		float x = ckData[offset++], y = ckData[offset++], w = ckData[offset++], h = ckData[offset++];
		// Width and height become the far edges; x=10, y=20, w=30, h=40 gives corners (10,20),
		// (10,60), (40,20) and (40,60) in strip order.
		w += x;
		h += y;
		VertexData vertices = state.vertexArray;
		vertices.addVertex(x, y);
		vertices.addVertex(x, h);
		vertices.addVertex(w, y);
		vertices.addVertex(w, h);
		
		// float count to byte count
		int position = state.vertexArray.floats.position();
		// The float position times 4 gives the byte limit, so GL reads only the vertices just
		// added.
		ByteBuffer bytes = vertices.buffer;
		((Buffer) bytes).limit(position << 2);
		((Buffer) bytes).position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, bytes);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		
		gl.glColorMask(true, true, true, true);
		gl.glEnable(GL10.GL_DEPTH_TEST);
		// Later draws use GL_LEQUAL and are tested against the depth written above.
		gl.glDepthFunc(GL10.GL_LEQUAL);
		gl.glTranslatef(0.0f, 0.0f, 0.7f);
		return 0;
	}

	@Override
	public final int writeVertices(DrawOp op, int[] ckData, int offset, ByteBuffer chunk) {
		return 0;
	}
	
}
