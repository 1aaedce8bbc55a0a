/*
 * Describes one interleaved vertex attribute as read by VertexLayout.
 */
package pka.android.opengl.buffer.vertex;

import javax.microedition.khronos.opengles.GL11;

/**
 * Describes one vertex attribute
 */
public final class Attribute {
	/**
	 * A single client-state bit flag; VertexLayout's bindPointers accepts only 1, 2, 4 or 8.
	 */
	public int state;
	public int components;
	public int type;
	/**
	 * Byte offset within one vertex, assigned by VertexLayout's constructor.
	 */
	public int offset;

	/**
	 * Defaults to two float components.
	 */
	public Attribute(int state) {
		this(state, 2, GL11.GL_FLOAT);
	}

	public Attribute(final int state, int components, int type) {
		this.state = state;
		this.components = components;
		this.type = type;
	}
}
