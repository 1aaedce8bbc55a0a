/*
 * Copies the current screen contents into the op's screen texture; it writes no vertex data.
 */
package pka.android.draw.ops;

import java.nio.ByteBuffer;

import pka.android.draw.DrawOp;
import pka.android.render.GlState;
import pka.android.opengl.texture.ScreenTexture;

public final class TextureBind implements DrawOpHandler {
	
	@Override
	public final int execute(GlState state, DrawOp op, int[] ckData, int offset) {
		// The op's texture must be a ScreenTexture, or this cast throws ClassCastException.
		ScreenTexture tex = ((ScreenTexture) op.texture);
		tex.copyFromScreen(state);
		return 0;
	}

	@Override
	public final int writeVertices(DrawOp op, int[] ckData, int offset, ByteBuffer chunk) {
		return 0;
	}

}
