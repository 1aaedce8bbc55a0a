/*
 * Describes one sound resource with its loop flag, priority and reference count;
 * SoundBatch.loadAll sets manager and soundId, after which play can start it through the manager's
 * SoundPool.
 */
package pka.android.sound;

import pka.android.lowlevel.DebugLog;

public class Sound {
	public int soundId;
	public int refCount;
	public boolean loop;
	int resId;
	private int priority = 0;
	public SoundManager manager;
	
	public Sound(int resId, boolean loop, int priority) {
		this.resId = resId;
		this.loop = loop;
		this.priority = priority;
	}

	public Sound(int resId) {
		this(resId, false, 1);
	}

	public Sound(int resId, int priority) {
		this(resId, false, priority);
	}

	public final int play(float volume) {
		// Returns -1 when the sound was never loaded, the volume is below 0.01 or the manager is
		// disabled; otherwise it returns the SoundPool stream id, looping forever when loop is
		// set.
		int streamId = -1;
		if (manager == null) {
			DebugLog.logWarn("Sound.play() Unloaded sound " + resId);
		} else if (!(volume < 0.01f)) {
			SoundManager m = manager;
			int loopMode = loop ? -1 : 0;
			if (m.enabled)
				streamId = m.soundPool.play(soundId, volume, volume, priority, loopMode, 1.0f);
		}
		return streamId;
	}

}
