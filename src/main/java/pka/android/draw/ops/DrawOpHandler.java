/*
 * Contract for each draw op kind: execute issues GL calls against the shared GlState, and
 * writeVertices packs the op's vertex data into a chunk and returns how many ints it wrote.
 */
package pka.android.draw.ops;

import java.nio.ByteBuffer;

import pka.android.draw.DrawOp;
import pka.android.render.GlState;

public interface DrawOpHandler {
	
	public abstract int writeVertices(DrawOp op, int[] ckData, int offset, ByteBuffer chunk);
	public abstract int execute(GlState state, DrawOp op, int[] ckData, int offset);

}
