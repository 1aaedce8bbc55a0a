package pka.android.render;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11ExtensionPack;

import pka.android.bluetooth.GameActivity;
import pka.android.config.Limits;
import pka.android.draw.DrawTarget;
import pka.android.events.Updatable;
import pka.android.input.EventSink;
import pka.android.scene.Scene;
import pka.android.timing.PhaseTimer;
import pka.android.util.Task;
import pka.android.util.TaskRunner;
import pka.android.opengl.buffer.QuadBuilder;
import pka.util.pool.Cursor;

/**
 * Base GLSurfaceView renderer that installs scenes between frames, caps the frame rate and keeps a
 * GlState cache in step with GL at the start of every frame.
 */
public abstract class BaseRenderer implements GLSurfaceView.Renderer
{
	/** The activity. */
	public GameActivity activity;

	/** Framecount. */
	private static int frameCount;

	/** Border size. */
	public int border = 0;

	/** Width of the view. */
	private int viewWidth;
	/** Height of the view. */
	private int viewHeight;
	/** {@link GlState} instance. */
	GlState glState;
	/** Surface has been created. */
	private boolean ready = false;
	/** Config value scratch. */
	private int[] configValue = new int[1];
	/** Live scene. */
	private Scene currentScene;
	/** Next scene. */
	private Scene pendingScene;
	/** Scene in use. */
	protected Scene scene;
	/** Input sink. */
	public EventSink input;
	/** Time of the last update. */
	long lastFrameTime;
	/** Updatable of the live scene */
	Updatable updater;
	/** Task queue. */
	TaskRunner taskRunner;
	/** Human readable configuration info. */
	public String glInfo;
	/** Phase times. */
	public PhaseTimer profiler;
	/** There is resize pending. */
	public boolean needsResize;

	/** A task was enqueued since the last update. */
	boolean frameReady;
	/** Fixed stepping rate is active. */
	protected boolean fixedStep;
	/** Frame delay for sleep. */
	int frameDelayMs;
	/** Frametime tolerance for sleep. */
	int frameToleranceMs;
	/** Longest sleep so far. */
	int maxLagMs;
	/** Time the last frame started. */
	long lastSleepTime;

	/**
	 * Create a shared GlState.
	 *
	 * @param    limits
	 */
	public BaseRenderer(final Limits limits) {
		glState = new GlState(limits);
		taskRunner = new TaskRunner();
		taskRunner.start();
		// A zero fps limit turns frame limiting off. With 60 fps, 1000/60 is 16 in integer
		// arithmetic, so the delay is 16 ms and the tolerance is 15 ms.
		fixedStep = limits.fps != 0;
		if (fixedStep) {
			frameDelayMs = Math.round(1000/limits.fps);
			frameToleranceMs = frameDelayMs - 1;
		}
	}

	/**
	 * Set the scene to display.
	 * <p>
	 * Will be installed at the next onDrawFrame.
	 *
	 * @param    s
	 */
	public final void setScene(final Scene s) {
		if (currentScene != null) {
			currentScene.reset();
		}
		currentScene = s;
		updater = null;
		// accept may call setScene again with another scene. That inner call then owns
		// currentScene, and this call leaves pendingScene alone.
		currentScene.accept(this);
		if (s == currentScene) {
			// The scene is only queued here. applyScene installs it at the end of the next
			// onDrawFrame, on the GL thread.
			pendingScene = currentScene;
		}
	}

	@Override
	public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
		String prefix = gl.glGetString(GL10.GL_RENDERER);
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		String suffix = "Conf"
		    + " RGBA:("+queryConfig(egl, display, config, EGL10.EGL_RED_SIZE)
		    + ", "+ queryConfig(egl, display, config, EGL10.EGL_GREEN_SIZE)
		    + ", "+ queryConfig(egl, display, config, EGL10.EGL_BLUE_SIZE)
		    + " ,"+ queryConfig(egl, display, config, EGL10.EGL_ALPHA_SIZE)+")"
		    + "  D: "+ queryConfig(egl, display, config, EGL10.EGL_DEPTH_SIZE)
		    + "  Stencil: "+ queryConfig(egl, display, config, EGL10.EGL_STENCIL_SIZE);
		glInfo = prefix+", "+suffix;

		// Fastest perspective correction
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		// Black background.
		gl.glClearColor(0, 0, 0, 0);
		// Flat shading.
		gl.glShadeModel(GL10.GL_FLAT);
		// No depth testing.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		// No lighting effects
		gl.glDisable(GL10.GL_LIGHTING);

		// The scene in use is preloaded on every surface creation, not just the first, so it gets
		// resources in each new context.
		if (scene != null) {
			scene.preload(gl);
		}

		if (!ready) {
			ready = true;
		}
	}

	@Override
	public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
		viewWidth = width;
		viewHeight = height;
		glState.viewWidth = width;
		glState.viewHeight = height;

		gl.glViewport(0, 0, width, height);
		// Orthographic projection in pixels
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		// Projection units are pixels, with y pointing up until beginFrame flips it.
		gl.glOrthof(0, width, 0, height, 0, 1.0f);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();

		if (scene != null) {
			final DrawTarget view = scene.createView();
			// The play area is the view less the border on each side. For example, 480x320 with
			// border 8 gives 464x304.
			view.setSize(width - (border<<1), height - (border<<1));
		}
	}

	/*
	 * Enqueues a task for background execution.
	 * <p>
	 * Synchronizes queue; the task is dropped if the queue is full.
	 *
	 * @param    task
	 */
	public final void enqueue(final Task task) {
		final TaskRunner runner = taskRunner;
		Cursor queue = runner.queue;
		synchronized (queue) {
			// The runner is marked busy before the append, so onDrawFrame skips updates until the
			// runner reports idle again.
			runner.idle = false;
			// Ring buffer append
			if (queue.last != queue.entries.length) {
				int next = queue.current + 1;
				// The tail moves first and then takes the item. With 8 slots, a tail of 7 wraps to
				// 0.
				queue.current = next != queue.entries.length ? next : 0;
				queue.entries[queue.current] = task;
				queue.last++;
			}
			queue.notify();
		}
		frameReady = true;
	}

	/**
	 * Initialize a new frame.
	 *
	 * @param    gl    graphics library
	 */
	protected final void beginFrame(final GL10 gl) {
		if (needsResize) {
			onSurfaceChanged(gl, viewWidth, viewHeight);
			needsResize = false;
		}

		if (frameCount == Integer.MAX_VALUE) {
			// The counter wraps to 1 instead of overflowing, so it is never 0 or negative.
			frameCount = 1;
		} else {
			frameCount++;
		}

		glState.gl = gl;
		if (gl instanceof GL11) { glState.gl11 = (GL11)gl; }
		if (gl instanceof GL11ExtensionPack) { glState.glExt = (GL11ExtensionPack)gl; }

		// The cached values are set so they differ from or match the real GL state. A color of 1
		// forces the next setColor to call glColor4f, and a null texture and a zero mask match the
		// disables below.
		glState.color = 1;
	    glState.setColor(0xFFFFFFFF);
	    glState.texture = null;
	    glState.clientStateMask = 0;

	    for (int attrib : GlState.CLIENT_STATE_ARRAYS) {
	        gl.glDisableClientState(attrib);
	    }
	    gl.glDisable(GL10.GL_TEXTURE_2D);

	    // The -1 forces the glTexEnvf call that follows, so MODULATE is always applied once per
	    // frame.
	    glState.texEnvMode = -1;
	    if (glState.texEnvMode != GL10.GL_MODULATE) {
			glState.gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			glState.texEnvMode = GL10.GL_MODULATE;
		}

		if (scene != null) {
			// Clearing comes before the y flip and the border, so they are drawn over the cleared
			// screen.
			scene.clearScreen(gl, glState);
		}

		// Navigate to top-left corner (0, 0) and flip Y axis to point downwards
		gl.glLoadIdentity();
		gl.glTranslatef(0, viewHeight, 0);
		// The origin moves to the top-left corner and y grows downwards, in pixels.
		gl.glScalef(1,-1,1);

		if (border > 0) {
			glState.setTexture(null);
			glState.setColor(0xFF404000);
			QuadBuilder quad = new QuadBuilder();
			// left bar
			quad.setRect(0, 0, border, viewHeight);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quad.vertices);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			// top bar
			quad.setRect(0, 0, viewWidth, border);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quad.vertices);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			// right bar
		    quad.setRect(viewWidth - border, 0, border, viewHeight);
		    gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quad.vertices);
		    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		    // bottom bar
			quad.setRect(0, viewHeight - border, viewWidth, border);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quad.vertices);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

			// Navigate to play area top-left
			gl.glTranslatef(border, border, 0);
		}
	}

	/**
	 * Installs new scene.
	 *
	 * @param    gl    graphics library
	 */
	protected final void applyScene(final GL10 gl) {
		// Scene change?
		Scene scene = pendingScene;
		// Nothing happens unless setScene queued a scene. The old scene is destroyed and the new
		// one loaded only when they differ. Requeueing the same scene only rewires input, updater
		// and size.
		if (scene != null) {
			if (this.scene != scene) {
				if (this.scene != null) {
					this.scene.destroy(gl);
				}
				scene.loadTextures(gl);
			}
			this.scene = scene;
			pendingScene = null;
			input.setFilter(this.scene.createEventFilter());
			input.post(this.scene.createGestureState());
			final DrawTarget view = this.scene.createView();
			this.updater = this.scene.createUpdater();
			// This is checked only when assertions are enabled. Otherwise a null drawable fails at
			// attach.
			assert (view != null) : "Scene needs drawable, scene= " + this.scene;
			view.attach(this);
			view.setSize(viewWidth - (border<<1), viewHeight - (border<<1));
		}

		// Red outline around the play area
		if (border > 0) {
			glState.setTexture(null);
			glState.setColor(0xFFFF0000);
			// This is the play-area size, the same one onSurfaceChanged gives the scene view.
			final int w = viewWidth - (border<<1);
			final int h = viewHeight - (border<<1);
			QuadBuilder quad = new QuadBuilder();
			// left edge
			quad.setRect(0, 0, 1, h);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quad.vertices);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			// top edge
			quad.setRect(0, 0, w, 1);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quad.vertices);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			// right edge
			quad.setRect(w, 0, 1, h);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quad.vertices);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			// bottom edge
			quad.setRect(0, h, w, 1);
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quad.vertices);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
	}

	/**
	 * Gets the config value.
	 * <p>
	 * name is one of EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE,
	 * EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE
	 *
	 * @param    egl        display library
	 * @param    display
	 * @param    config
	 * @param    name
	 * @return current value or 0
	 */
	private int queryConfig(final EGL10 egl, final EGLDisplay display,
				final EGLConfig config, final int name) {
		// An attribute that cannot be read shows as 0 in glInfo. The one-element array is reused
		// for every query.
		if (egl.eglGetConfigAttrib(display, config, name, configValue)) {
			return configValue[0];
		} else {
			return 0;
		}
	}

	/**
	 * The Window is going away.
	 */
	public void pause() {
		if (scene != null) {
			scene.pause();
		}
	}

	/**
	 * The Window is returning.
	 */
	public final void resume() {
		// Without this, the first dt after a resume would include the whole paused time.
		lastFrameTime = SystemClock.uptimeMillis();
		if (scene != null) {
			scene.resume();
		}
	}

	/**
	 * Marks the renderer as not ready.
	 */
	public final void reset() {
		ready = false;
		if (scene != null) {
			Scene inst = scene;
		}
	}

	/**
	 * Resets the scene in use.
	 */
	public final void finish() {
		// A scene must already be installed. With none, this throws.
		scene.reset();
	}
}
