/*
 * Drives RoboticPlanetActivity from a script of steps. start builds the activity and gives the
 * renderer its surface size. Each step line then becomes touches, keys, frames, waits or a process
 * signal, and print reports the screen that results. A frame is a direct call to the renderer's
 * onDrawFrame on StandInGL, followed by idling the main looper, so posted work runs in turn with
 * drawing. The widget listing walks the scene's object graph by reflection, carrying a pixel
 * origin down through containers. Once a signal has started another activity, started routes taps
 * and reports to it until it finishes, and stop must be called to end the clock thread.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavezo.ruyudeshuiha.RoboticPlanetActivity;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.menu.IconButton;
import com.quavezo.ruyudeshuiha.menu.ToolWindow;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import javax.microedition.khronos.opengles.GL10;

import gl.StandInGL;
import pka.android.dispatch.CompositeListener;
import pka.android.draw.DrawTarget;
import pka.android.input.gesture.ReleaseListener;
import pka.android.input.view.GestureSurfaceView;
import pka.android.render.BaseRenderer;
import pka.android.scene.Scene;
import pka.android.sprite.Sprite;
import pka.android.sprite.SpriteGroup;
import pka.util.pool.ArrayView;

/**
 * The host's part of running RoboticPlanetActivity under Robolectric, and no more: it builds the
 * activity as Android does (constructor, onCreate, onStart, onResume), calls the renderer's surface
 * and frame callbacks with the stand-in GL (GLSurfaceView does not under Robolectric), delivers
 * touches through the activity's view and keys through the activity, and steps the clock. After
 * each step it prints the scene shown, the widgets on screen with their bounds and text, and the
 * errors that the renderer's frame caught (DebugLog's "sphdeb" log). An activity that the program
 * starts after a signal (the crash screen) is built in turn, and shown until it finishes.
 * <p>
 * Robolectric's clock stands still unless it is moved, while the program measures time with it
 * (a busy loop in onCreate, the simulation thread's pacing, the frame cap): as on a device, a clock
 * thread moves it on with the real time while the walk runs, and the main looper runs what falls
 * due between frames.
 */
public final class Walk {
	/** A drag moves at most this far per frame, below GestureState's 32 px drag threshold. */
	private static final int DRAG_STEP = 12;
	/**
	 * Caps only the printed widget lines; the rest become a count, while widgets() and find still
	 * see them all.
	 */
	private static final int MAX_WIDGETS = 60;
	/**
	 * Set on the shadow only after create, start and resume have run, so onCreate itself still
	 * sees Robolectric's own value.
	 */
	private static final int MEMORY_CLASS = 32;

	/**
	 * Shared by every frame, and its drawCalls counter only grows, so frames() measures one frame
	 * as the difference before and after it.
	 */
	public final StandInGL gl = new StandInGL();
	public RoboticPlanetActivity activity;
	public GestureSurfaceView view;
	/** The activity that the program started after a signal, while it is shown. */
	public Activity started;
	/** Every error caught so far, oldest first. */
	public final List<String> errors = new ArrayList<String>();
	private final PrintStream out;
	/**
	 * How many entries of the log tag print has already handled; ShadowLog returns the whole list
	 * each time, so each error is recorded once.
	 */
	private int logsSeen;
	/**
	 * Set in start and ticked once per frame by frames().
	 */
	private Radios radios;
	/**
	 * Holds the most recent frame only, so a step that draws several frames reports just its last.
	 */
	private int frameDrawCalls;
	/**
	 * Time of the last ACTION_DOWN; the moves, pointer events and up that follow reuse it, because
	 * Android keeps one down time per gesture.
	 */
	private long downTime;
	/**
	 * Volatile so that the clock thread sees stop() called from the walk's thread.
	 */
	private volatile boolean running = true;
	private final Thread clock = new Thread("start clock") {
		@Override
		public void run() {
			long last = System.nanoTime();
			while (running) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					return;
				}
				// Advances in whole milliseconds only.
				long ms = (System.nanoTime() - last) / 1000000;
				if (ms > 0) {
					ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
					// last moves by the whole milliseconds added rather than to now, so the
					// remainder carries over: 2.7 ms elapsed advances the clock by 2 and keeps 0.7
					// for the next round.
					last += ms * 1000000;
				}
			}
		}
	};

	public Walk(PrintStream out) {
		this.out = out;
	}

	/** Starts the activity and its surface, and draws the first frames. */
	public void start() {
		// Daemon, so the JVM can exit even if stop is never called; it is started before the
		// activity is built, so the clock already moves while onCreate runs.
		clock.setDaemon(true);
		clock.start();
		// Android keeps the battery state as a sticky broadcast, which the activity reads in onCreate
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", 80).putExtra("scale", 100).putExtra("status", BatteryManager.BATTERY_STATUS_DISCHARGING));
		// visible() attaches the window, so the content views are laid out and have a size to pass
		// on to the renderer below.
		activity = Robolectric.buildActivity(RoboticPlanetActivity.class).create().start().resume()
				.visible().get();
		// a phone's heap (Robolectric's 16 MB is below what the main menu's hardware check asks)
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(MEMORY_CLASS);
		// the settings wifi.ip, bluetooth.bonded and bluetooth.found (Radios)
		radios = Radios.apply(activity, out);
		// The first child of the content frame must be the GestureSurfaceView, or the cast throws
		// ClassCastException.
		view = (GestureSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		BaseRenderer renderer = activity.renderer;
		// onSurfaceCreated cannot run: EGLContext.getEGL() loads EGLImpl, whose natives Robolectric
		// does not have (UnsatisfiedLinkError). Of what it does, the renderer needs glInfo (the main
		// menu reads it); its GL state calls draw nothing on the stand-in, and no scene is
		// installed yet to preload.
		renderer.glInfo = gl.gl.glGetString(GL10.GL_RENDERER) + ", no EGL config under Robolectric";
		// The renderer learns the screen size only here, from the laid-out view.
		renderer.onSurfaceChanged(gl.gl, view.getWidth(), view.getHeight());
		frames(2);
		print("start " + view.getWidth() + "x" + view.getHeight());
	}

	/**
	 * Runs one script line: tap X Y, tap NAME [DX DY] (a widget by class name or text), drag X1 Y1
	 * X2 Y2, pinch X Y D1 D2, key NAME [long], frames N, wait MS, signal NAME.
	 */
	public void step(String line) {
		// A blank line gives the single word "", which falls through to the unknown-step error.
		String[] w = line.trim().split("\\s+");
		String op = w[0].toLowerCase();
		// Checked before the plain tap: while a started activity is shown, every tap names one of
		// its views, even a name that looks like a number.
		if (op.equals("tap") && started != null) {
			// tap NAME on the started activity: its button by id or text
			String name = String.join(" ", Arrays.copyOfRange(w, 1, w.length));
			View button = null;
			// Keeps the last match, not the first, when several views share an id or a text.
			for (TextView v : views())
				if (name.equalsIgnoreCase(id(v)) || name.equalsIgnoreCase(v.getText().toString()))
					button = v;
			if (button == null)
				throw new IllegalArgumentException("no view on screen: " + name);
			button.performClick();
			// Runs the work the click posted; no renderer frames are drawn here.
			shadowOf(Looper.getMainLooper()).idle();
		} else if (op.equals("signal")) {
			signal(w[1]);
		} else if (op.equals("tap")) {
			int x, y;
			// A first word that is an integer means coordinates, and y must then follow, or the
			// index is out of range.
			if (w[1].matches("-?\\d+")) {
				x = num(w[1]);
				y = num(w[2]);
			} else {
				// tap NAME [DX DY]: the widget's centre, or DX DY from its top left corner
				boolean at = w.length > 3 && w[w.length - 1].matches("-?\\d+") && w[w.length - 2].matches("-?\\d+");
				int end = at ? w.length - 2 : w.length;
				Widget target = find(String.join(" ", Arrays.copyOfRange(w, 1, end)));
				x = target.x + (at ? num(w[end]) : target.width / 2);
				y = target.y + (at ? num(w[end + 1]) : target.height / 2);
			}
			// One frame between down and up, so the press and the release arrive in separate
			// frames.
			touch(MotionEvent.ACTION_DOWN, x, y);
			frames(1);
			touch(MotionEvent.ACTION_UP, x, y);
			frames(2);
		} else if (op.equals("drag")) {
			int x1 = num(w[1]), y1 = num(w[2]), x2 = num(w[3]), y2 = num(w[4]);
			touch(MotionEvent.ACTION_DOWN, x1, y1);
			frames(1);
			// Ceiling division over the longer axis. A drag from 0 to 30 gives n = (30+11)/12 = 3,
			// with moves to 10, 20 and 30. A zero-length drag still gets one move.
			int n = Math.max(1, (Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) + DRAG_STEP - 1) / DRAG_STEP);
			for (int i = 1; i <= n; i++) {
				// Each position is computed afresh from the start point, so rounding never builds
				// up and the last move lands exactly on x2,y2.
				touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / n, y1 + (y2 - y1) * i / n);
				frames(1);
			}
			touch(MotionEvent.ACTION_UP, x2, y2);
			frames(2);
		} else if (op.equals("pinch")) {
			// pinch X Y D1 D2: two fingers about X Y, D1 apart side by side, move until D2 apart
			int x = num(w[1]), y = num(w[2]), d1 = num(w[3]), d2 = num(w[4]);
			// The left finger goes down alone, then the second finger joins as pointer index 1,
			// which Android expects encoded in the action's upper bits.
			touch(MotionEvent.ACTION_DOWN, x - d1 / 2, y);
			two(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, d1);
			frames(1);
			// Steps are counted on the change in distance. For 100 to 40, (60+11)/12 = 5 moves,
			// through 88, 76, 64, 52 and 40, so each finger moves 6 px per frame.
			int n = Math.max(1, (Math.abs(d2 - d1) + DRAG_STEP - 1) / DRAG_STEP);
			for (int i = 1; i <= n; i++) {
				two(MotionEvent.ACTION_MOVE, x, y, d1 + (d2 - d1) * i / n);
				frames(1);
			}
			// The second finger lifts first; the first finger then ends the gesture at the point
			// where two() last placed it.
			two(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, d2);
			touch(MotionEvent.ACTION_UP, x - d2 / 2, y);
			frames(2);
		} else if (op.equals("key")) {
			// "key back" becomes KEYCODE_BACK; an unknown name throws before any event is sent.
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + w[1].toUpperCase());
			if (code == KeyEvent.KEYCODE_UNKNOWN)
				throw new IllegalArgumentException("unknown key: " + w[1]);
			long now = SystemClock.uptimeMillis();
			// Keys go through the activity's dispatchKeyEvent, not through the surface view.
			activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
			// key NAME long: a held key, which Android repeats as a second down with repeat count 1
			if (w.length > 2 && w[2].equalsIgnoreCase("long"))
				activity.dispatchKeyEvent(new KeyEvent(now, now + 500, KeyEvent.ACTION_DOWN, code, 1));
			activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
			frames(2);
		} else if (op.equals("frames")) {
			frames(num(w[1]));
		} else if (op.equals("wait")) {
			waitMs(num(w[1]));
		} else {
			throw new IllegalArgumentException("unknown step: " + line);
		}
		// Reached only if the step did not throw, so a failed step prints no report.
		print(line.trim());
	}

	/** n frames (the renderer caps them at its frame rate), the main looper's due work after each. */
	public void frames(int n) {
		// Stops early once the activity is finishing, so a game that has quit is not drawn again;
		// n of 0 or less draws nothing.
		for (int i = 0; i < n && !activity.isFinishing(); i++) {
			int calls = gl.drawCalls;
			activity.renderer.onDrawFrame(gl.gl);
			frameDrawCalls = gl.drawCalls - calls;
			// Posted work runs after the frame, so anything it changes shows from the next frame
			// on.
			shadowOf(Looper.getMainLooper()).idle();
			radios.frame();
		}
	}

	/** Lets ms pass without frames; the main looper runs what falls due meanwhile. */
	public void waitMs(int ms) {
		// The deadline is in real milliseconds; the clock thread turns the same real time into
		// Robolectric time, so tasks due within the wait come due.
		long end = System.nanoTime() / 1000000 + ms;
		for (long left = ms; left > 0; left = end - System.nanoTime() / 1000000) {
			try {
				// Slices of at most 10 ms, so the looper is idled about every 10 ms; a wait of 0
				// or less returns at once.
				Thread.sleep(Math.min(left, 10));
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller and gives up the rest of the wait.
				Thread.currentThread().interrupt();
				return;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Sends the signal NAME to this process, as the system does when native code fails; the
	 * thread that takes it runs libandll's handler. Then builds the activity that the program
	 * started meanwhile, as the host does.
	 */
	private void signal(String name) {
		// Only letters, digits and underscores reach the shell command line.
		if (!name.matches("\\w+"))
			throw new IllegalArgumentException("bad signal: " + name);
		try {
			// The shell blocks on read until a line arrives on its stdin; kill then sends the
			// upper-cased signal name to this JVM's pid.
			Process kill = new ProcessBuilder("sh", "-c", "read go; kill -s " + name.toUpperCase() + " " + ProcessHandle.current().pid())
					.redirectOutput(ProcessBuilder.Redirect.INHERIT).redirectError(ProcessBuilder.Redirect.INHERIT).start();
			// sent once start has made its threads: a thread in the making may take the signal itself
			try (OutputStream go = kill.getOutputStream()) {
				// Closing the stream after the newline lets read return.
				go.write('\n');
			}
			// A non-zero exit, such as kill rejecting the name, becomes IllegalArgumentException;
			// an I/O failure or an interrupt becomes IllegalStateException.
			if (kill.waitFor() != 0)
				throw new IllegalArgumentException("cannot send signal " + name);
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException(e);
		}
		// the handler runs on another thread; implicit intents (links) have no activity here
		Intent intent = null;
		// Polls for up to 5 s. Intents without a component are taken and dropped, and polling goes
		// on until one names an activity class.
		for (long end = System.nanoTime() + 5000000000L; System.nanoTime() < end && (intent == null || intent.getComponent() == null);) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent == null)
				waitMs(10);
		}
		// With no explicit intent within 5 s, nothing is built and started keeps its value.
		if (intent == null || intent.getComponent() == null)
			return;
		try {
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() runs create, start, postCreate, resume and visible.
			started = Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The text views of the started activity's content, buttons among them. */
	private List<TextView> views() {
		List<TextView> views = new ArrayList<TextView>();
		// Needs started to be set; it is used only from the branches that handle the started
		// activity.
		views(started.findViewById(android.R.id.content), views);
		return views;
	}

	private static void views(View v, List<TextView> views) {
		// A hidden or gone view is skipped together with its whole subtree, even where a child is
		// itself visible.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			views.add((TextView) v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			views(((ViewGroup) v).getChildAt(i), views);
	}

	private static String id(View v) {
		// The id's resource entry name; a view without an id falls back to its class name.
		return v.getId() == View.NO_ID ? name(v) : v.getResources().getResourceEntryName(v.getId());
	}

	/** Prints the started activity: its title, texts and buttons. */
	private void printStarted() {
		out.println("activity: " + name(started) + "   title: \"" + started.getTitle() + "\"");
		for (TextView v : views()) {
			int[] at = new int[2];
			// Window coordinates, relative to the started activity's own window.
			v.getLocationInWindow(at);
			out.println(new Widget("  ", id(v), v.getText().toString(), v instanceof Button, at[0], at[1], v.getWidth(), v.getHeight()));
		}
	}

	/** Stops the clock thread. */
	public void stop() {
		// Only the clock thread ends; the activity is neither paused nor destroyed.
		running = false;
	}

	/** The scene the renderer shows. */
	public Object scene() {
		// Read from the private field by reflection; null if the field is missing.
		return read(activity.renderer, BaseRenderer.class, "scene");
	}

	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			downTime = now;
		// A single-pointer event with no meta state; it is recycled after dispatch, so the view
		// must not keep it.
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A two-finger event: the fingers at X-D/2 and X+D/2 on row Y. */
	private void two(int action, int x, int y, int d) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Float positions, so odd distances are not rounded: d = 5 about x = 100 puts the
			// fingers at 97.5 and 102.5.
			coords[i].x = x + (i == 0 ? -d : d) / 2f;
			coords[i].y = y;
		}
		// Two pointers, with no meta or button state, precision 1 and no device, edge flags,
		// source or flags; downTime comes from the single-finger down that began the pinch.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private void print(String step) {
		out.println("== " + step);
		// Taken before printing, so the finishing check applies to the activity that was just
		// reported.
		Activity shown = started != null ? started : activity;
		if (started != null)
			printStarted();
		else
			printScene();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("sphdeb");
		for (; logsSeen < logs.size(); logsSeen++) {
			ShadowLog.LogItem item = logs.get(logsSeen);
			// Only ERROR and higher are recorded; entries at lower levels are still counted as
			// seen.
			if (item.type >= Log.ERROR) {
				// The stack trace is appended when the entry carries a throwable; the printed line
				// is trimmed, while errors keeps the full text.
				String error = item.msg + (item.throwable != null ? " " + Log.getStackTraceString(item.throwable) : "");
				errors.add(error);
				out.println("error: " + error.trim());
			}
		}
		if (shown.isFinishing()) {
			out.println("activity finishing");
			// the started activity gone, the game's is shown again
			started = null;
		}
	}

	private void printScene() {
		Object scene = scene();
		// A pending scene that differs from the shown one means a switch is still in progress, and
		// it is reported as next.
		Object next = read(activity.renderer, BaseRenderer.class, "pendingScene");
		out.println("scene: " + name(scene) + (next != null && next != scene ? " (next: " + name(next) + ")" : "")
				+ "   last frame: " + frameDrawCalls + " draw calls");
		// in a game: the world clock, which the host's clock ticks move on (two-players.sh)
		if (scene instanceof com.quavezo.ruyudeshuiha.GameScreen && GameClient.instance.simulation != null)
			out.println("game clock: " + GameClient.instance.simulation.clock + "   speed: " + GameClient.instance.playState.scale);
		List<Widget> widgets = widgets();
		for (int i = 0; i < widgets.size() && i < MAX_WIDGETS; i++)
			out.println(widgets.get(i));
		if (widgets.size() > MAX_WIDGETS)
			out.println("  ... " + (widgets.size() - MAX_WIDGETS) + " more");
	}

	/** The widgets on screen now. */
	public List<Widget> widgets() {
		List<Widget> widgets = new ArrayList<Widget>();
		Object scene = scene();
		if (scene != null)
			widgets(((Scene) scene).createView(), 0, 0, "  ", widgets, new IdentityHashMap<Object, Boolean>());
		return widgets;
	}

	/** The first widget on screen whose class name or text is name, ignoring case. */
	public Widget find(String name) {
		// Widgets come in walk order, each listed before anything inside it, so the outermost
		// match wins.
		for (Widget w : widgets())
			if (w.name.equalsIgnoreCase(name) || name.equalsIgnoreCase(w.text))
				return w;
		throw new IllegalArgumentException("no widget on screen: " + name);
	}

	/**
	 * Lists the visible sprites under target that take a tap or show text, in screen pixels. A
	 * sprite's offset is in its parent's space; only the containers that shift their children
	 * (SpriteGroup, MarginWrapper, ScrollableView) move that space. Other objects are looked into
	 * through the draw targets that their fields hold; a window, though, only through the overlay
	 * (ToolWindow) that shows and places it.
	 */
	private void widgets(Object target, int x, int y, String indent, List<Widget> lines, Map<Object, Boolean> seen) {
		// The identity map visits each object once, which ends cycles and shared references;
		// overridden equals cannot merge two distinct sprites.
		if (target == null || seen.put(target, Boolean.TRUE) != null)
			return;
		// cx and cy are the origin handed to the children; they move only when target has one of
		// the shift fields.
		int cx = x, cy = y;
		String more = indent;
		if (target instanceof Sprite) {
			Sprite s = (Sprite) target;
			// An invisible sprite hides everything under it, containers included.
			if (!s.isVisible())
				return;
			String text = text(target);
			// Anything that takes a release counts as a button, with or without text.
			boolean button = target instanceof ReleaseListener;
			if (text != null || button) {
				lines.add(new Widget(indent, name(target), text, button, x + s.offsetX, y + s.offsetY, s.getWidth(),
						s.getHeight()));
				// Widgets inside a listed widget are indented one level further; those inside an
				// unlisted one keep its indent.
				more = indent + "  ";
			}
			// Padding is tried first, then margin, then offsetX6, each up the whole class chain.
			Integer dx = shift(target, "paddingLeft", "marginLeft", "offsetX6");
			if (dx != null) {
				Integer dy = shift(target, "paddingTop", "marginTop", "offsetY6");
				// offsetX6 moves the children the other way: a sprite at offsetY 100 with offsetY6
				// = 30 puts its children's origin at 70.
				boolean scroll = has(target, "offsetX6");
				cx = x + s.offsetX + (scroll ? -dx : dx);
				cy = y + s.offsetY + (scroll ? -dy : dy);
			}
		}
		// a container draws its child list; the other sprites that it holds wait to be shown, while
		// a layer that it holds (a draw target that is no sprite) is drawn over the list
		boolean container = target instanceof CompositeListener || target instanceof SpriteGroup;
		if (container) {
			Object list = target instanceof SpriteGroup ? read(target, SpriteGroup.class, "children")
					: ((CompositeListener) target).listeners;
			for (Object child : children(list))
				widgets(child, cx, cy, more, lines, seen);
		}
		// Every instance field up to the first java.* class is searched, so objects held in plain
		// fields, arrays or collections are found as well.
		for (Class<?> c = target.getClass(); c != null && !c.getName().startsWith("java."); c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				// Primitives and statics are skipped; children() then drops anything that is not a
				// DrawTarget.
				if (Modifier.isStatic(f.getModifiers()) || f.getType().isPrimitive())
					continue;
				f.setAccessible(true);
				Object v;
				try {
					v = f.get(target);
				} catch (IllegalAccessException e) {
					continue;
				}
				for (Object child : children(v))
					if ((!container || !(child instanceof Sprite))
							&& (!(child instanceof IconButton) || target instanceof ToolWindow))
						widgets(child, cx, cy, more, lines, seen);
			}
		}
	}

	/** A sprite on screen, in screen pixels. */
	public static final class Widget {
		public final String name, text;
		public final int x, y, width, height;
		private final String indent;
		private final boolean button;

		Widget(String indent, String name, String text, boolean button, int x, int y, int width, int height) {
			this.indent = indent;
			this.name = name;
			this.text = text;
			this.button = button;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}

		@Override
		public String toString() {
			// One line per widget, such as "  Label [10,20 100x30] "Play" button".
			return indent + name + " [" + x + "," + y + " " + width + "x" + height + "]"
					+ (text != null ? " \"" + text + "\"" : "") + (button ? " button" : "");
		}
	}

	/**
	 * Flattens one field value into the draw targets it holds: a DrawTarget itself, or the
	 * DrawTarget items of an ArrayView, an array or a Collection; anything else, null included,
	 * gives an empty list.
	 */
	private static List<Object> children(Object v) {
		List<Object> result = new ArrayList<Object>();
		Object[] items = null;
		int size = 0;
		if (v instanceof DrawTarget) {
			result.add(v);
		} else if (v instanceof ArrayView) {
			items = ((ArrayView) v).getItems();
			// An ArrayView's array may be longer than its size; only the first size items count,
			// and the array length bounds the loop as well.
			size = ((ArrayView) v).size();
		} else if (v instanceof Object[]) {
			items = (Object[]) v;
			size = items.length;
		} else if (v instanceof Collection) {
			items = ((Collection<?>) v).toArray();
			size = items.length;
		}
		for (int i = 0; items != null && i < size && i < items.length; i++)
			if (items[i] instanceof DrawTarget)
				result.add(items[i]);
		return result;
	}

	private static String text(Object target) {
		// The first non-null CharSequence instance field, searched from the object's own class
		// upward, is its text; within one class the order comes from getDeclaredFields, which Java
		// does not fix.
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers()) && CharSequence.class.isAssignableFrom(f.getType())) {
					f.setAccessible(true);
					try {
						Object v = f.get(target);
						if (v != null)
							return v.toString();
					} catch (IllegalAccessException e) {
					}
				}
			}
		}
		return null;
	}

	/** The first of the named int fields that target holds, or null when it holds none. */
	private static Integer shift(Object target, String... names) {
		// Names form the outer loop, so paddingLeft anywhere in the hierarchy beats marginLeft in
		// the class itself; a field of that name holding anything but an Integer is passed over.
		for (String name : names) {
			for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
				Object v = read(target, c, name);
				if (v instanceof Integer)
					return (Integer) v;
			}
		}
		return null;
	}

	private static boolean has(Object target, String name) {
		// Finds a field by name in any class up the chain, whatever its type or value.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals(name))
					return true;
		return false;
	}

	private static Object read(Object target, Class<?> c, String name) {
		try {
			// getDeclaredField looks in c only, not in its superclasses, so callers pass the
			// declaring class; a missing field gives null, the same as a null value.
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(target);
		} catch (NoSuchFieldException | IllegalAccessException e) {
			return null;
		}
	}

	private static String name(Object o) {
		if (o == null)
			return "none";
		Class<?> c = o.getClass();
		// An anonymous class has an empty simple name, so the first named superclass is used
		// instead.
		while (c.isAnonymousClass())
			c = c.getSuperclass();
		return c.getSimpleName();
	}

	private static int num(String s) {
		// Anything but a decimal int throws NumberFormatException and aborts the step.
		return Integer.parseInt(s);
	}
}
