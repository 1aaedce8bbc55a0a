/*
 * Holds the one shared SoundManager, built in the static initializer. The constructor checks
 * Build.MODEL against three model substrings; a match records an AudioBug trace event, disables
 * playback and creates no SoundPool, otherwise a pool of up to six music-stream voices is created.
 */
package pka.android.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import pka.android.trace.TraceLog;

public class SoundManager {
	public Context context;
	public static final SoundManager instance;
	public boolean enabled = true;
	public boolean audioBugDevice;
	public SoundPool soundPool;
	public AudioManager audioManager;

	static {
		instance = new SoundManager();
	}

	public SoundManager() {
		audioBugDevice = Build.MODEL.contains("I9100")
				|| Build.MODEL.contains("SHW-M250")
				|| Build.MODEL.contains("SPH-D710");
		if (audioBugDevice) {
			TraceLog.instance.writeEvent("AudioBug");
			enabled = false;
		} else {
			enabled = true;
			soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 0);
		}
	}
}
