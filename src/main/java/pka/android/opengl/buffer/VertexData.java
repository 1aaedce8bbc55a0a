/*
 * Owns one direct, native-order buffer that draw code fills with float pairs through addVertex
 * before handing it to GL.
 */
package pka.android.opengl.buffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Scratch vertex memory shared by the draw ops: one direct buffer in native order, with a float
 * view over the same bytes.
 */
public final class VertexData {
	public ByteBuffer buffer;
	public FloatBuffer floats;

	public VertexData(int bytes) {
		buffer = ByteBuffer.allocateDirect(bytes).order(ByteOrder.nativeOrder());
		// The float view shares the same bytes but keeps its own position and limit; 64 bytes give
		// room for 16 floats, or eight vertices.
		floats = buffer.asFloatBuffer();
	}

	/**
	 * Puts x and y at the float view's position and advances it by two.
	 */
	public final void addVertex(float x, float y) {
		floats.put(x).put(y);
	}
}
