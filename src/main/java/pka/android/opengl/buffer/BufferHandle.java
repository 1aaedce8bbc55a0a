/*
 * Holds a GL buffer's byte size, usage hint and id, which starts at -1.
 */
package pka.android.opengl.buffer;

import javax.microedition.khronos.opengles.GL11;

public final class BufferHandle {
	public int size = 0;
	public int usage = GL11.GL_DYNAMIC_DRAW;

	public int bufferId = -1;

}
