/*
 * Fills one reusable direct float buffer with a rectangle's corners for GL vertex arrays,
 * overwriting the previous rectangle each call.
 */
package pka.android.opengl.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Four 2D corners of a rectangle, in triangle strip order.
 */
public final class QuadBuilder {
	public FloatBuffer vertices = ByteBuffer.allocateDirect(8 * 4)
			.order(ByteOrder.nativeOrder()).asFloatBuffer();

	/**
	 * Writes (x,y), (x,y+h), (x+w,y), (x+w,y+h) and rewinds, ready for glVertexPointer.
	 */
	public final void setRect(int x, int y, int w, int h) {
		// clear sets position 0 and the limit to capacity so the eight puts fit; setRect(10, 20,
		// 30, 40) then writes (10,20), (10,60), (40,20), (40,60).
		vertices.clear();
		vertices.put(x).put(y).put(x).put(y + h).put(x + w).put(y).put(x + w).put(y + h);
		vertices.rewind();
	}
}
