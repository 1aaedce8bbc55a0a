package pka.android.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

import pka.android.config.Limits;
import pka.android.opengl.buffer.VertexData;
import pka.android.opengl.texture.GlTexture;

/**
 * Caches GL state so repeated set calls skip redundant GL calls. The cache is only right while
 * every change goes through these setters; beginFrame resynchronises it each frame.
 */
public class GlState
{
	/** GL client states we manage */
	public static final int CLIENT_STATE_ARRAYS[] = {
		GL10.GL_VERTEX_ARRAY, GL10.GL_TEXTURE_COORD_ARRAY,
		GL10.GL_COLOR_ARRAY, GL10.GL_NORMAL_ARRAY };
	/** Client state count */
	private static final int attribCount = CLIENT_STATE_ARRAYS.length;

	/** GL10 interface. */
	public GL10 gl;
	/** GL11 interface */
	public GL11 gl11;
	/** GL11Ext interface */
	public GL11ExtensionPack glExt;
	/** Current color. */
	int color;
	/** Current texture. */
	GlTexture texture;
	/** Current client states. */
	int clientStateMask;
	/** Current TextureEnvironment. */
	int texEnvMode;
	/** Viewport width. */
	public int viewWidth;
	/** Viewport height. */
	public int viewHeight;
	/** Vertex data. */
	public VertexData vertexArray;
	/** Vertex data buffer */
	public ByteBuffer vertexBytes;
	/** Scratch buffer for generated buffer names */
	public static IntBuffer scratchInts = ByteBuffer.allocateDirect(4)
	    .order(ByteOrder.nativeOrder()).asIntBuffer();

	public GlState(final Limits limits) {
		vertexArray = new VertexData(limits.cacheSize);
		// vertexBytes is the buffer of vertexArray, not a separate copy.
		vertexBytes = vertexArray.buffer;
	}

	/** Enables or disables blending. */
	public final void setBlend(final boolean enabled) {
		if (enabled) {
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		} else {
			gl.glDisable(GL10.GL_BLEND);
		}
	}

	/** Set a new color. */
	public final void setColor(final int color) {
		if (color != this.color) {
			// The color is packed as 0xAARRGGBB. The unsigned shift keeps alpha from going
			// negative when the top bit is set.
			gl.glColor4f(((color>>16)&0xFF)/256f, ((color>>8)&0xFF)/256f,
			    ((color)&0xFF)/256f, (color>>>24)/256f);
			this.color = color;
		}
	}

	/** Set a new texture. */
	public final void setTexture(final GlTexture texture) {
		if (texture != this.texture) {
			// Leaving the null texture re-enables texturing, and going back to null disables it.
			// Switching between two textures only binds.
			if (this.texture == null) {
				gl.glEnable(GL10.GL_TEXTURE_2D);
			}
			if (texture == null) {
				gl.glDisable(GL10.GL_TEXTURE_2D);
			} else {
				texture.bind(gl);
			}
			this.texture = texture;
		}
	}

	/**
	 * Enables or disables client states.
	 * <p>
	 * Compare what changed, and apply the difference.
	 *
	 * @param    mask 0 = Reset all
	 */
	public final void setClientStates(final int mask) {
		if (clientStateMask != mask) {
			int bit = 1;
			// Bit n of the mask stands for CLIENT_STATE_ARRAYS[n]. Going from 0b0011 to 0b0101
			// disables texture coordinates and enables colors, and leaves vertices alone.
			for (int index = 0; index < attribCount; index++) {
				if ((clientStateMask&bit) != (bit&mask)) {
					if ((bit & mask) != 0) {
						gl.glEnableClientState(CLIENT_STATE_ARRAYS[index]);
					} else {
						gl.glDisableClientState(CLIENT_STATE_ARRAYS[index]);
					}
				}
				bit <<= 1;
			}
			clientStateMask = mask;
		}
	}
}
