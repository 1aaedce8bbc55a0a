/*
 * Hosts the game: onCreate builds a FrameRenderer and a GestureSurfaceView, wires them to each
 * other and shows the view, while the lifecycle callbacks pause, resume, reset and finish the
 * renderer. When loggingEnabled is set, the same callbacks write session events to TraceLog and
 * wait for its upload, with longer limits the later the callback. Activity results go through
 * pendingResults: registerResult hands out a request code, and onActivityResult uses it to find
 * the BluetoothController to notify.
 */
package pka.android.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

import pka.android.config.Limits;
import pka.android.input.view.GestureSurfaceView;
import pka.android.render.BaseRenderer;
import pka.android.render.FrameRenderer;
import pka.android.scene.Scene;
import pka.android.ui.ActivityHolder;
import pka.android.util.LoaderError;
import pka.android.lowlevel.DebugLog;
import pka.android.net.connect.Connector;
import pka.android.trace.TraceLog;

public class GameActivity extends Activity {
	public BaseRenderer renderer;
	public Scene inputHandler;
	public long sessionStart;
	public Intent batteryIntent;

	protected Limits gameContext = new Limits();

	private GestureSurfaceView glView;
	public long sessionId;
	public boolean loggingEnabled;

	public int lastRequestCode = -1;

	public Handler handler = new Handler();
	/**
	 * The list index equals the request code handed out by registerResult; entries are never
	 * removed.
	 */
	private ArrayList pendingResults = new ArrayList();

	/**
	 * Instantiates c through its no-argument constructor and attaches it to this activity; the
	 * class must implement Connector, and reflection failures are rethrown as LoaderError.
	 */
	public final Connector createComponent(Class c) {
		try {
			Connector res = (Connector) c.newInstance();
			res.attach(this);
			return res;
			
		} catch (IllegalAccessException ex) {
			throw new LoaderError(ex);
		} catch (InstantiationException ex) {
			throw new LoaderError(ex);
		}
	}
	
	/**
	 * Publishes the instance to ActivityHolder at construction, before onCreate runs, so
	 * ToastRunnable can reach it.
	 */
	public GameActivity() {
		ActivityHolder.activity = this;
	}

    /**
     * Hook for subclasses, called after the view exists but before the renderer is attached to it;
     * the default does nothing.
     */
    protected void configureView(GestureSurfaceView v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The renderer is created first because the view, DebugLog and the optional scene all
		// refer to it; inputHandler is only applied here, so it must be set before onCreate.
		renderer = new FrameRenderer(gameContext);
		renderer.activity = this;
		DebugLog.eventTracker = renderer;
		glView = new GestureSurfaceView(this);
		configureView(glView);
		renderer.input = glView;
		glView.setRenderer(renderer);
		if (inputHandler != null)
			renderer.setScene(inputHandler);
		setContentView(glView);
		
		// Registering a null receiver returns the current sticky battery broadcast as a one-off
		// snapshot without subscribing to later updates.
		batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return glView.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		glView.onPause();
		renderer.pause();
		
		// Writes a pause event, then starts the upload and waits up to 500 for it.
		if (loggingEnabled) {
			TraceLog log = TraceLog.instance;
			log.writeEvent("SesPause");
			log.startUpload();
			log.waitForUpload(500);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (loggingEnabled) {
			TraceLog log = TraceLog.instance;
			// Falls back to an empty id if the secure setting cannot be read; any failure is
			// swallowed.
			String deviceId = "";
			try {
				deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			} catch (Throwable t) {
			}
			String logSession = Long.toHexString(log.sessionId);
			String localSession = Long.toHexString(sessionId);
			// Holding the log's lock keeps the header, its three parameters and the closing
			// newline together; the record is skipped when the buffer is full, and write errors
			// are ignored so resuming still proceeds.
			synchronized (log) {
				try {
					if (!log.isBufferFull()) {
						log.writeHeader("SesResume");
						log.writeParam("s", logSession);
						log.writeParam("u", localSession);
						log.writeParam("a", deviceId);
						log.writer.write('\n');
					}
				} catch (Throwable t) {
				}
			}
		}

		// The view and renderer resume only after the resume record is written.
		glView.onResume();
		renderer.resume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		renderer.reset();
		
		// onStop waits up to 2000 and onDestroy up to 5000 for the upload, longer than onPause's
		// 500.
		if (loggingEnabled) {
			TraceLog.instance.waitForUpload(2000);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		renderer.finish();
		
		if (loggingEnabled) {
			TraceLog.instance.waitForUpload(5000);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The request code indexes pendingResults directly; a null entry logs a warning and is
		// dropped.
		BluetoothController handler = (BluetoothController) pendingResults
				.get(requestCode);
		if (handler == null) {
			DebugLog.logWarn("onActivityResult: Unknown reqcode: "
					+ requestCode);
			return;
		}

		handler.onResult(resultCode);
	}

	public final int registerResult(BluetoothController handler) {
		synchronized (pendingResults) {
			// The id is the list size before the add, so ids run 0, 1, 2 and each equals the
			// handler's index; the lock keeps two concurrent registrations from receiving the same
			// id.
			int id = pendingResults.size();
			pendingResults.add(handler);
			return id;
		}
	}
}
