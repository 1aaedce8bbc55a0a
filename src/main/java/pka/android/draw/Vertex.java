/*
 * Holds a timestamp and its own BufferHandle, created with each entry.
 */
package pka.android.draw;

import pka.android.opengl.buffer.BufferHandle;

public final class Vertex {
	public long timestamp;
	public BufferHandle state = new BufferHandle();
}
