/*
 * Computes an interleaved vertex format from a list of attributes and binds the matching GL
 * client-state pointers. The constructor assigns each attribute's byte offset and the total
 * stride. bindPointers then passes those values against whatever buffer is bound at call time.
 */
package pka.android.opengl.buffer.vertex;

import javax.microedition.khronos.opengles.GL11;

import pka.android.render.GlState;

public class VertexLayout {
	public Attribute[] attributes;

	public int stride = 0;
	public int clientStates = 0;

	public VertexLayout(Attribute[] attributes) {
		this.attributes = attributes;
		this.stride = 0;
		this.clientStates = 0;
		for(final Attribute a : attributes) {
			a.offset = stride;
			clientStates |= a.state;
			// Unsigned bytes take one byte per component and every other type takes four. A
			// 3-float position plus a 4-byte color gives offsets 0 and 12, stride 16, and client
			// states 1 | 4 = 5.
			final int sizeof = (a.type == GL11.GL_UNSIGNED_BYTE) ? a.components : a.components * 4;
			stride += sizeof;
		}
	}

	public final void bindPointers(final GlState glState) {
		final GL11 gl = glState.gl11;
		
		// setup state
		glState.setClientStates(clientStates);

		// bind pointers; states are bit flags: 1 vertex, 2 texture coords, 4 color, 8 normal
		for(final Attribute a : attributes) {
			// Uses the integer-offset pointer calls, so offsets are read relative to the array
			// buffer currently bound; a combined flag such as 3 throws.
			switch(a.state) {
			case 1:
				gl.glVertexPointer(a.components, a.type, stride, a.offset);
				break;
			case 2:
				gl.glTexCoordPointer(a.components, a.type, stride, a.offset);
				break;
			case 4:
				gl.glColorPointer(a.components, a.type, stride, a.offset);
				break;
			case 8:
				// Normals always have three components in GL, so the components field is not
				// passed here.
				gl.glNormalPointer(a.type, stride, a.offset);
				break;
			default:
				throw new IllegalArgumentException("Unknown client state "+a.state);
			}
		}

	}
}
