/*
 * Loads every sound of the batch through SoundManager.instance, counting each call in the sound's
 * refCount.
 */
package pka.android.sound;

import java.util.ArrayList;

public final class SoundBatch {
	public ArrayList sounds = new ArrayList();

	public final void loadAll() {
		ArrayList sounds = this.sounds;
		int n = 0;
		for (int nn = sounds.size(); n != nn; n++) {
			Sound s = (Sound) sounds.get(n);
			SoundManager manager = SoundManager.instance;
			// Only the first reference loads the sample
			if (s.refCount == 0) {
				s.manager = manager;
				int resId = s.resId;
				assert manager.context != null : "onActivityCreated() not called";
				// Devices flagged by audioBugDevice get soundId -1 and no sample is loaded.
				s.soundId = manager.audioBugDevice ? -1
						: manager.soundPool.load(manager.context, resId, 1);
			}
			s.refCount++;
		}
	}
}
