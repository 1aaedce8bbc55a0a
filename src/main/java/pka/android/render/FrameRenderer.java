package pka.android.render;

import android.os.SystemClock;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import pka.android.config.Limits;
import pka.android.draw.DrawPipe;
import pka.android.draw.ClientStateDrawer;
import pka.android.draw.DrawOp;
import pka.android.draw.DrawTarget;
import pka.android.draw.Vertex;
import pka.android.draw.ops.DrawOpHandler;
import pka.android.timing.PhaseTimer;
import pka.android.lowlevel.DebugLog;
import pka.android.opengl.buffer.BufferHandle;

/**
 * Renders a frame by consuming DrawOp's from a {@code DrawPipe}.
 * <p>
 * Cached draw calls are kept in GL11 vertex buffer objects.
 */
public final class FrameRenderer extends BaseRenderer
{
	/** Batch of draw calls. */
	private DrawPipe batch;

	/** The profiler section names. */
	private static final String[] profilerSections = {
			"Outer", "Limit", "Upd", "Inp", "Draw", "Render" };

	/**
	 * Create a new frame renderer.
	 *
	 * @param    limits
	 */
	public FrameRenderer(final Limits limits) {
		super(limits);
		this.batch = new DrawPipe(limits.timeout, limits.maxEntries);
		this.profiler = new PhaseTimer(profilerSections);
	}

	@Override
	public final void pause() {
		super.pause();
		// Zeroing the stored hashes makes each cached buffer be rewritten on its next use, unless
		// a command happens to hash to 0.
		for (Vertex entry : this.batch.matrixStack.entries) {
			entry.timestamp = 0;
		}
	}

	@Override
	public final void onDrawFrame(final GL10 gl) {
		try {
			profiler.mark(0);
			// Should we limit the framerate?
			if (fixedStep) {
				long current = SystemClock.uptimeMillis();
				// take the time since we drawn the last frame
				int diff = (int)(current - lastSleepTime);
				// running faster than the frame delay?
				if (diff < frameToleranceMs && diff >= 0) {
					int leftOver = this.frameDelayMs - diff;
					if (leftOver > maxLagMs) {
						maxLagMs = leftOver;
					}
					Thread.sleep(leftOver);
					lastSleepTime = SystemClock.uptimeMillis();
				} else {
					// store the current time
					lastSleepTime = current;
				}
			}
			profiler.mark(1);

			// Skip the update while an enqueued task is still running
			if (!frameReady || taskRunner.idle) {
				frameReady = false;
				long currentTime = SystemClock.uptimeMillis();
				// The first frame, when no previous time exists, steps 10 ms. After that dt is the
				// real gap, so 33 ms gives 0.033.
				float dt = 0.01f;
				if (lastFrameTime != 0) {
					dt = (currentTime - lastFrameTime)/1000f;
				}

				// Update if we have one
				if (updater != null) {
					updater.update(dt);
				}
				lastFrameTime = currentTime;
			}
			profiler.mark(2);

			// Process input
			if (input != null && !frameReady) {
				input.flush();
			}
			profiler.mark(3);

			// Start processing the new frame
			beginFrame(gl);
			if (scene != null) {
				DrawTarget viewport = scene.createView();
				viewport.render(batch);
			}
			int offset = batch.opCount;
			profiler.mark(4);

			// Flush out last op if pending
			DrawPipe inst = batch;
			GlState _props = this.glState;
			// Flushing the pending op first puts it into drawOps before the loop reads opCount.
			if (inst.lastOp != 0) {
				inst.flushOp((byte)0);
			}
			// Process the command chunk queue
			Vertex _cacheEntries[] = inst.matrixStack.entries;
			int[] _chunks = inst.buffer;
			int cursor = 0;
			for (int i = 0; i < inst.opCount; ++i) {
				DrawOp op = inst.opList[i];
				byte opcode = op.op;
				DrawOpHandler drawOp = inst.drawOps[opcode];
				
				// A ticket of 0 means uncached. Otherwise the ticket minus one indexes the cache
				// entries.
				if (op.extra == 0) {
					drawOp.execute(_props, op, _chunks, cursor);
				} else {
					DrawPipe obj = inst;
					BufferHandle cacheBuf = null;
					int bufUsCount = 0;
					int[] chunksRef = _chunks;
					int nextMatrixHandle = cursor;
					int key_p = op.chunkSize;
					GlState glState2 = _props;
					long cacheKey = 0;
					// Hash the command
					int start = nextMatrixHandle;
					int end = nextMatrixHandle + key_p;
					for (int i2 = start; i2 < end; ++i2) {
						cacheKey <<= 1;
						// Each chunk int is mixed in by shifting the key left one bit, setting the
						// low bit when the result is negative, and then XORing the int.
						cacheKey = (cacheKey < 0 ? cacheKey|1 : cacheKey)^chunksRef[i2];
					}

					Vertex entry = _cacheEntries[op.extra-1];
					glState2.setTexture(op.texture);

					if (entry.timestamp == cacheKey) {
						cacheBuf = entry.state;
						glState2.gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, cacheBuf.bufferId);
						ClientStateDrawer.instance.bindPointers(glState2);
						// size counts 4-byte values, five per vertex. For example, 30 values are
						// 120 bytes and 6 vertices.
						glState2.gl.glDrawArrays(GL10.GL_TRIANGLES, 0, cacheBuf.size/5);
						cacheBuf = entry.state;
						// Unbinding makes later vertex pointers refer to client memory again
						// instead of an offset in this buffer.
						glState2.gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);

						// This counts cache hits.
						obj.matrixStack.capacity++;
					} else {
						bufUsCount = drawOp.writeVertices(op, chunksRef, nextMatrixHandle, glState2.vertexBytes);
						ByteBuffer vertexBuf = glState2.vertexBytes;
						long hashCode = cacheKey;
						cacheBuf = entry.state;
						// A bufferId of -1 means no GL name exists yet. The name is created on
						// first miss, which needs GL11.
						if (cacheBuf.bufferId == -1) {
							assert (glState2.gl11 != null) : "No GL11";
							glState2.gl11.glGenBuffers(1, GlState.scratchInts);
							cacheBuf.bufferId = GlState.scratchInts.get(0);
						}
						cacheBuf.size = bufUsCount;
						// Copy our data into the buffer and tell GL about it
						((Buffer) vertexBuf).position(0);
						((Buffer) vertexBuf).limit(bufUsCount<<2);
						glState2.gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, cacheBuf.bufferId);
						glState2.gl11.glBufferData(GL11.GL_ARRAY_BUFFER, bufUsCount<<2, vertexBuf, cacheBuf.usage);
						ClientStateDrawer.instance.bindPointers(glState2);
						glState2.gl.glDrawArrays(GL10.GL_TRIANGLES, 0, entry.state.size/5);
						cacheBuf = entry.state;
						glState2.gl11.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
						// The hash is stored only after the upload, so a later frame with the same
						// chunk data reuses this buffer.
						entry.timestamp = hashCode;

						// Stats
						obj.matrixStack.count++;
					}
				}
				// The cursor advances for every op, cached or not, and after the loop it must
				// equal vertexCount.
				cursor += op.chunkSize;
			}
			assert (cursor == inst.vertexCount) :
			    "Buffer chunkPos=" + inst.vertexCount + ", read=" + cursor + ", " + inst.dump();

			inst.reset();
			// The scene switches only after this frame's draw calls have run, so destroying the
			// old scene cannot affect them.
			applyScene(gl);
			profiler.mark(5);
		} catch (Throwable top) {
			// Any throwable, errors included, is logged and ends the activity instead of leaving
			// the GL thread. The thread then waits one second.
			DebugLog.logException(top);
			DebugLog.eventTracker.activity.finish();
			DebugLog.reporter = null;
			try { Thread.sleep(1000); } catch (InterruptedException ignored) {}
		}
	}
}
