/*
 * Drives a FrameRenderer through its GL callbacks with one TextButton scene whose font glyphs come
 * from a 64x64 atlas, against a GL object whose boundTexture, drawCalls and drawnVertices the
 * tests read. start builds the view, button and scene, then runs onSurfaceChanged and one
 * onDrawFrame, so every test begins after the atlas has been uploaded. Touches go through the
 * GestureSurfaceView set as the renderer's input, and their effects show only on a later
 * onDrawFrame. The last test checks that enqueue returns while a task queued before it is still
 * running.
 */
package pka.android.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import gl.StandInGL;
import pka.android.config.Limits;
import pka.android.draw.DrawTarget;
import pka.android.input.EventFilter;
import pka.android.input.GestureState;
import pka.android.input.view.GestureSurfaceView;
import pka.android.opengl.texture.BitmapTexture;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.font.Font;
import pka.android.scene.Scene;
import pka.android.ui.widget.TextButton;

/** A scene with one TextButton, driven through the renderer's GL callbacks with a stand-in GL. */
@RunWith(RobolectricTestRunner.class)
public class FrameRendererTest {
	private final StandInGL gl = new StandInGL();
	private FrameRenderer renderer;
	private GestureSurfaceView view;
	private Subtexture glyphO;
	private int clicks;

	@Before
	public void start() {
		Limits limits = new Limits();
		limits.fps = 0;
		renderer = new FrameRenderer(limits);
		view = new GestureSurfaceView(RuntimeEnvironment.getApplication());
		// The touch helper hands events to this view, so they reach the button's GestureState only
		// through this assignment.
		renderer.input = view;

		final BitmapTexture atlas = new BitmapTexture(64, 64);
		Subtexture[] glyphs = new Subtexture[128];
		glyphs[0] = new Subtexture(atlas, 8, 12, 10, 12);
		// 'O' gets its own Subtexture with atlas position (16, 32) and offsetY 2; updateNative has
		// to follow these field writes, since the first test expects u = 16/64 and v = 32/64 from
		// them.
		glyphO = new Subtexture(atlas, 8, 12, 10, 12);
		glyphO.atlasX = 16;
		glyphO.atlasY = 32;
		glyphO.offsetY = 2;
		glyphO.updateNative();
		glyphs['O'] = glyphO;
		// 'K' reuses glyphs[0], which keeps offsetY 0, so its quad sits 2 pixels higher than the
		// one for 'O'.
		glyphs['K'] = glyphs[0];
		final TextButton button = new TextButton("OK", new Font(glyphs), null) {
			@Override
			protected void onClick() {
				// Counts clicks so the tests can see exactly when onClick ran.
				clicks++;
			}
		};
		button.resetLayout();
		// resetLayout comes first, then the offset puts the button's corner at (20, 30). With the
		// inset (16, 10) and offsetY 2, the first glyph's corner lands at 20 + 16 = 36 and 30 + 10
		// + 2 = 42.
		button.setOffset(20, 30);
		final GestureState touch = new GestureState(button);
		Scene scene = new Scene() {
			public EventFilter createEventFilter() { return null; }
			public GestureState createGestureState() { return touch; }
			public DrawTarget createView() { return button; }
		};
		renderer.setScene(scene);
		// setScene has given the scene its pool; the atlas uploads when the first frame installs it
		scene.getTextures().add(atlas);
		// A 480x320 surface is set before the first frame. That frame uploads the atlas and leaves
		// its texture bound, and the first test reads that binding.
		renderer.onSurfaceChanged(gl.gl, 480, 320);
		renderer.onDrawFrame(gl.gl);
	}

	@Test
	public void frameDrawsTheButtonTextAsQuadsPackedByLibandll() {
		// The texture id from start's frame. Clearing drawnVertices keeps only what the next frame
		// draws.
		int uploadedTexture = gl.boundTexture;
		gl.drawnVertices.clear();
		int calls = gl.drawCalls;
		renderer.onDrawFrame(gl.gl);

		// Both glyphs go out in a single draw call, and the frame binds the same nonzero texture
		// id as before.
		assertEquals(calls + 1, gl.drawCalls);
		assertEquals(uploadedTexture, gl.boundTexture);
		assertNotEquals(0, uploadedTexture);
		// "OK" at the button's cell inset (16, 10): two glyph quads, six vertices each
		List<float[]> v = gl.drawnVertices;
		assertEquals(12, v.size());
		// The quad for 'O' spans x 36 to 44 and y 42 to 54, which is 8 by 12. It is drawn as two
		// triangles that share the diagonal from (36,42) to (44,54). The quad for 'K' is the same
		// shape, shifted 10 to the right and 2 up.
		float[][] o = { { 36, 42 }, { 44, 42 }, { 44, 54 }, { 36, 42 }, { 44, 54 }, { 36, 54 } };
		for (int i = 0; i < 6; i++) {
			assertEquals(o[i][0], v.get(i)[0], 0f);
			assertEquals(o[i][1], v.get(i)[1], 0f);
			assertEquals(o[i][0] + 10, v.get(i + 6)[0], 0f);
			assertEquals(o[i][1] - 2, v.get(i + 6)[1], 0f);
		}
		// texture coordinates and colour of the first vertex, as ClientStateDrawer points at them
		ByteBuffer data = renderer.glState.vertexBytes.duplicate().order(renderer.glState.vertexBytes.order());
		assertEquals(16 / 64f, data.getFloat(8), 0f);
		assertEquals(32 / 64f, data.getFloat(12), 0f);
		assertEquals(-1, data.getInt(16));
		assertEquals(glyphO.uMax, data.getFloat(20 * 2 + 8), 0f);
	}

	@Test
	public void tapPressesThenClicksTheButtonAfterTheNextFrame() {
		// (40, 45) lies inside the button's rectangle, which runs from 20 to 72 across and 30 to
		// 58 down.
		touch(MotionEvent.ACTION_DOWN, 40, 45, 0);
		gl.drawnVertices.clear();
		renderer.onDrawFrame(gl.gl);
		// pressed: an untextured highlight quad over the whole 52x28 button, then the text
		assertEquals(18, gl.drawnVertices.size());
		assertArrayEquals(new float[] { 20, 30 }, gl.drawnVertices.get(0), 0f);
		assertArrayEquals(new float[] { 72, 58 }, gl.drawnVertices.get(2), 0f);
		// The lift comes 50 ms later and 1 pixel away. The click is delivered on the following
		// frame, not inside onTouchEvent, which is why clicks is still 0 here.
		touch(MotionEvent.ACTION_UP, 41, 46, 50);
		assertEquals(0, clicks);
		renderer.onDrawFrame(gl.gl);
		assertEquals(1, clicks);
	}

	@Test
	public void dragPastTheThresholdDoesNotClick() {
		touch(MotionEvent.ACTION_DOWN, 40, 45, 0);
		// The move covers 40 pixels and ends at x 80, past the button's right edge at 72.
		touch(MotionEvent.ACTION_MOVE, 80, 45, 50);
		touch(MotionEvent.ACTION_UP, 80, 45, 100);
		renderer.onDrawFrame(gl.gl);
		assertEquals(0, clicks);
		// a tap outside the button does not click either
		touch(MotionEvent.ACTION_DOWN, 300, 200, 200);
		touch(MotionEvent.ACTION_UP, 300, 200, 250);
		renderer.onDrawFrame(gl.gl);
		assertEquals(0, clicks);
	}

	@Test
	public void enqueueDoesNotWaitForTheTaskThatIsRunning() throws InterruptedException {
		// release counts down only after the second enqueue returns. An enqueue that waited for
		// the first task would stall until that task's 3-second await timed out, which fails the
		// 1-second check.
		final CountDownLatch running = new CountDownLatch(1), release = new CountDownLatch(1);
		renderer.enqueue(() -> {
			running.countDown();
			try {
				release.await(3, TimeUnit.SECONDS);
			} catch (InterruptedException e) {}
		});
		// The first task must already be running on another thread before the timing starts.
		assertTrue(running.await(3, TimeUnit.SECONDS));
		long start = System.nanoTime();
		renderer.enqueue(() -> {});
		release.countDown();
		assertTrue(System.nanoTime() - start < TimeUnit.SECONDS.toNanos(1));
	}

	/**
	 * The event is built with down time 0 and the given event time. It is recycled right after
	 * handling, so the view must not keep a reference to it.
	 */
	private void touch(int action, float x, float y, long time) {
		MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
		view.onTouchEvent(event);
		event.recycle();
	}
}
