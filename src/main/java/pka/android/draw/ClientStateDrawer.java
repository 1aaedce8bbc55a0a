/*
 * Describes an interleaved vertex layout of position, texture coordinates and four unsigned-byte
 * colour components, and draws a buffer in that layout as GL_TRIANGLES through the GL10 client
 * arrays. The single instance enables the layout's client states on GlState, points each
 * attribute's GL array at its offset in the shared buffer, then issues one glDrawArrays.
 */
package pka.android.draw;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

import pka.android.render.GlState;
import pka.android.opengl.buffer.vertex.Attribute;
import pka.android.opengl.buffer.vertex.VertexLayout;

public final class ClientStateDrawer extends VertexLayout {
	// Client state flags: 1 vertex, 2 texture coordinates, 4 color, 8 normal
	private static Attribute[] layoutAttributes = {
			new Attribute(1),
			new Attribute(2),
			new Attribute(4, 4, GL10.GL_UNSIGNED_BYTE) };
	public static final ClientStateDrawer instance = new ClientStateDrawer();

	private ClientStateDrawer() {
		super(layoutAttributes);
	}

	public final void draw(GlState state, ByteBuffer buffer, int size) {
		int start = 0;
		int length = size;
		// A size of zero returns without touching GL state.
		if (length != 0) {
			GL10 gl = state.gl;
			state.setClientStates(clientStates);
			((Buffer) buffer).limit(start + stride * length);
			Attribute[] nn = attributes;
			for (Attribute att : nn) {
				int offset = start + att.offset;
				((Buffer) buffer).position(offset);
				switch (att.state) {
				case 1:
					gl.glVertexPointer(att.components, att.type, stride, buffer);
					break;
				case 2:
					gl.glTexCoordPointer(att.components, att.type, stride,
							buffer);
					break;
				case 4:
					gl.glColorPointer(att.components, att.type, stride, buffer);
					break;
				case 8:
					gl.glNormalPointer(att.type, stride, buffer);
					break;
				default:
					throw new IllegalArgumentException("Unknown client state "
							+ att.state);
				}

			}

			state.gl.glDrawArrays(GL10.GL_TRIANGLES, 0, length);
		}
	}
}
