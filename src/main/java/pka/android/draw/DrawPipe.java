/*
 * Records a frame as a list of DrawOp entries plus a flat int buffer of their data, for later
 * replay by the handlers in drawOps, which are indexed by op code. Primitive calls append ints to
 * buffer and keep one chunk open, tracked by lastOp, lastTexture and chunkStart; consecutive calls
 * with the same op and texture extend it, and flushOp closes it into an op whose chunkSize counts
 * its ints. Float, texture and blank ops first close any open chunk. Coordinates are shifted by
 * the x,y offset, which pushOffset and popOffset save and restore.
 */
package pka.android.draw;

import pka.android.draw.ops.ClearColor;
import pka.android.draw.ops.ClipOff;
import pka.android.draw.ops.ClipOn;
import pka.android.draw.ops.DepthReset;
import pka.android.draw.ops.FramebufferBind;
import pka.android.draw.ops.FramebufferUnbind;
import pka.android.draw.ops.DrawOpHandler;
import pka.android.draw.ops.PackQuadC;
import pka.android.draw.ops.PackXYC;
import pka.android.draw.ops.PackXYWHC;
import pka.android.draw.ops.PopMatrix;
import pka.android.draw.ops.PushMatrix;
import pka.android.draw.ops.Scale;
import pka.android.draw.ops.StencilQuad;
import pka.android.draw.ops.SubtextureDraw;
import pka.android.draw.ops.TextureBind;
import pka.android.draw.ops.Translate;
import pka.android.opengl.texture.GlTexture;
import pka.android.opengl.texture.Subtexture;
import pka.util.pool.NumberText;

public class DrawPipe {
	/**
	 * Starts at -1; when checking is on, flushOp asserts that it equals opCount.
	 */
	public int ops;
	public int opCount;
	public DrawOp[] opList;
	/**
	 * Zero means no chunk is open.
	 */
	public byte lastOp;
	public int lastColor;
	public GlTexture lastTexture;
	public int[] buffer;
	public int vertexCount;
	public short x;
	public short y;
	/**
	 * Buffer index where the open chunk's ints begin.
	 */
	private int chunkStart;
	public Vertices matrixStack = new Vertices();
	public static final boolean assertionsDisabled = !DrawPipe.class
			.desiredAssertionStatus();
	private short[] xStack;
	private short[] yStack;
	private int stackDepth;
	public boolean checking;
	/**
	 * Sits at index 12 of drawOps, the code moveTo emits for a pending offset; state2 sits at
	 * index 13, the code moveTo emits for its arguments.
	 */
	private Translate state1 = new Translate();
	private Scale state2 = new Scale();
	// Handlers indexed by op code
	public DrawOpHandler drawOps[] = {
			null,
			new PackXYC(),
			new PackXYWHC(),
			new PackQuadC(),
			null,
			new StencilQuad(),
			new DepthReset(),
			null,
			null,
			null,
			
			new PushMatrix(),
			new PopMatrix(),
			
			state1,
			state2,
			
			new TextureBind(),
			new ClearColor(),
			new FramebufferBind(),
			new FramebufferUnbind(),
			
			new ClipOn(),
			new ClipOff(),
			
			new SubtextureDraw(), };

	/**
	 * Nesting deeper than the stackSize given to the constructor throws
	 * ArrayIndexOutOfBoundsException; each push must be paired with popOffset.
	 */
	public final void pushOffset() {
		xStack[stackDepth] = x;
		yStack[stackDepth] = y;
		stackDepth++;
	}

	/**
	 * The compound assignments narrow to short, so an offset past 32767 wraps.
	 */
	public final void offset(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public final void popOffset() {
		stackDepth--;
		x = xStack[stackDepth];
		y = yStack[stackDepth];
	}

	/**
	 * Every op slot is preallocated, and the buffer holds ten ints per slot; overfilling either
	 * array throws ArrayIndexOutOfBoundsException.
	 */
	public DrawPipe(int size, int stackSize) {
		ops = -1;
		xStack = new short[stackSize];
		yStack = new short[stackSize];
		opList = new DrawOp[size];
		for (int n = 0; n < size; n++)
			opList[n] = new DrawOp();
		buffer = new int[size * 10];
	}

	public final void moveTo(float x, float y) {
		// A non-zero offset is emitted as op 12 and reset to zero before op 13 records the given x
		// and y.
		if (this.x != 0 || this.y != 0) {
			addFloatOp((byte) 12, this.x, this.y);
			this.x = 0;
			this.y = 0;
		}
		addFloatOp((byte) 13, x, y);
	}

	public final void addVertex(int relX, int relY, int color, int color2) {
		// flushOp always closes the previous chunk here, so each call becomes its own op 5 of four
		// ints, recorded when the next chunk is closed.
		flushOp((byte) 5);
		int[] buf = buffer;
		buf[vertexCount++] = x + relX;
		buf[vertexCount++] = y + relY;
		buf[vertexCount++] = color;
		buf[vertexCount++] = color2;
	}

	private void switchOp(byte op, GlTexture texture) {
		// Only a change of op or texture closes the chunk: two addSubtexture calls with one
		// texture yield a single op 1 with chunkSize 8, while a raw quad after a textured quad
		// starts a new op 2 because its texture is null.
		if (lastOp != op || lastTexture != texture) {
			flushOp(op);
			lastTexture = texture;
		}
		lastOp = op;
	}

	public final void flushOp(byte nextOp) {
		if (!assertionsDisabled && checking && ops != opCount)
			throw new AssertionError();

		// chunkSize is the number of ints written since chunkStart: three addSubtexture calls from
		// chunkStart 0 leave vertexCount at 12 and record 12.
		if (lastOp != 0)
			opList[opCount++]
					.init(lastOp, vertexCount - chunkStart, lastTexture);

		chunkStart = vertexCount;
		lastOp = nextOp;
	}

	public final void addFloatOp(byte op, float a, float b) {
		// Closing with code 0 leaves no chunk open, so the next primitive starts a new one; the
		// float op itself owns no buffer ints.
		if (lastOp != 0)
			flushOp((byte) 0);
		opList[opCount++].initWithFloats(op, 0, null, a, b);
	}

	public final void addBlank() {
		if (lastOp != 0)
			flushOp((byte) 0);
		// The marker int is owned by the op 15 entry, whose chunkSize is 1; chunkStart is not
		// advanced here, but the next primitive call resets it.
		buffer[vertexCount++] = -16777200;
		opList[opCount++].initWithFloats((byte) 15, 1, null, 0, 0);
	}

	public final void addTextureOp(byte op, GlTexture texture) {
		if (lastOp != 0)
			flushOp((byte) 0);
		opList[opCount++].initWithFloats(op, 0, texture, 0, 0);
	}

	public final void addSubtexture(Subtexture tex, int relX, int relY,
			int color) {
		switchOp((byte) 1, tex.texture);
		int[] buf = buffer;
		buf[vertexCount++] = tex.nativeHandle;
		buf[vertexCount++] = x + relX;
		buf[vertexCount++] = y + relY;
		buf[vertexCount++] = color;
	}

	public final void addSubtextureQuad(Subtexture tex, int relX, int relY,
			int width, int height, int color) {
		switchOp((byte) 2, tex.texture);
		int[] buf = buffer;
		buf[vertexCount++] = tex.nativeHandle;
		buf[vertexCount++] = x + relX;
		buf[vertexCount++] = y + relY;
		buf[vertexCount++] = width;
		buf[vertexCount++] = height;
		buf[vertexCount++] = color;
	}

	public final void addRawQuad(int relX, int relY, int width, int height,
			int color) {
		switchOp((byte) 2, null);
		int[] buf = buffer;

		buf[vertexCount++] = 0;
		buf[vertexCount++] = x + relX;
		buf[vertexCount++] = y + relY;
		buf[vertexCount++] = width;
		buf[vertexCount++] = height;
		buf[vertexCount++] = color;
	}

	public final void addQuad(GlTexture tex, float u, float v, float u2,
			float v2, int x0, int y0, int x1, int y1, int x2, int y2, int x3,
			int y3, int componentColor) {
		switchOp((byte) 3, tex);
		int[] buf = buffer;
		// Texture coordinates are stored as raw float bits in the int buffer, giving 13 ints per
		// quad.
		buf[vertexCount++] = Float.floatToRawIntBits(u);
		buf[vertexCount++] = Float.floatToRawIntBits(v);
		buf[vertexCount++] = Float.floatToRawIntBits(u2);
		buf[vertexCount++] = Float.floatToRawIntBits(v2);
		buf[vertexCount++] = x + x0;
		buf[vertexCount++] = y + y0;
		buf[vertexCount++] = x + x1;
		buf[vertexCount++] = y + y1;
		buf[vertexCount++] = x + x2;
		buf[vertexCount++] = y + y2;
		buf[vertexCount++] = x + x3;
		buf[vertexCount++] = y + y3;
		buf[vertexCount++] = componentColor;
	}

	public final void append(DrawPipe other) {
		// Both pipes are flushed first so every int of other belongs to a recorded op; other's
		// ints and ops are then copied after this pipe's own, other is left filled, and it must
		// have no pushed offsets.
		if (other.lastOp != 0)
			other.flushOp((byte) 0);
		if (lastOp != 0)
			flushOp((byte) 0);
		if (!assertionsDisabled && other.stackDepth != 0)
			throw new AssertionError();
		System.arraycopy(other.buffer, 0, buffer, vertexCount,
				other.vertexCount);
		vertexCount += other.vertexCount;
		for (int n = 0; n < other.opCount; n++) {
			DrawOp op = other.opList[n];
			opList[opCount++].initWithFloats(op.op, op.chunkSize, op.texture,
					op.floatA, op.floatB);
		}
	}

	public final void reset() {
		// Clears the recorded ops and buffer but leaves lastOp, the offset and the offset stack as
		// they are.
		opCount = 0;
		vertexCount = 0;
		chunkStart = 0;
		lastTexture = null;
	}

	public final String dump() {
		StringBuilder res = new StringBuilder("DrawPipe queueSize=" + opCount
				+ " Log:" + null + "\n");
		for (int n = 0; n < opCount; n++) {
			DrawOp op = opList[n];
			// Textures are printed only for op codes 3 and below.
			res.append("  OP: " + NumberText.toHex(op.op) + " Chunksize:"
					+ op.chunkSize
					+ (op.op <= 0x3 ? ("  Tex:" + op.texture) : "") + "\n");
		}
		return res.toString();
	}

	static {
		Float.floatToRawIntBits(0.0f);
	}
}
