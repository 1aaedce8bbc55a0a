/*
 * One recorded command in DrawPipe's op list: the op code, the number of buffer ints that belong
 * to it, an optional texture and two float operands.
 */
package pka.android.draw;

import pka.android.opengl.texture.GlTexture;

public final class DrawOp {
	public byte op;
	public int chunkSize;
	public GlTexture texture;

	public int extra;
	public float floatA;
	public float floatB;

	public final void initWithFloats(byte op, int chunkSize, GlTexture texture,
			float a, float b) {
		this.op = op;
		this.chunkSize = chunkSize;
		this.texture = texture;
		extra = 0;
		floatA = a;
		floatB = b;
	}

	/**
	 * Leaves floatA and floatB from the slot's previous use; only initWithFloats sets them.
	 */
	public final void init(byte op, int chunkSize, GlTexture texture) {
		this.op = op;
		this.chunkSize = chunkSize;
		this.texture = texture;
		extra = 0;
	}

	@Override
	public final String toString() {
		return "OP_" + op;
	}
}
