package com.quavezo.ruyudeshuiha.pathing;

import java.util.Arrays;

import pka.android.sound.Sound;

/**
 * Fades sounds in or out smoothly.
 */
public class VolumeSmoother {
	/** List of sounds to control. */
	private Sound[] clips;
	/** Gain per sound. */
	private float[] gains;
	/** Currently active stream IDs. */
	private int[] streamIds;
	/** Current levels for each stream. */
	private float[] levels;
	/** Maximum rate of change; level below which a stream is stopped. */
	private float maxRise = .1f, maxFall = .01f;
	/** Maximum sound level. */
	private float maxVolume = .5f;
	/** Time of next update. */
	private long nextUpdate;

	public VolumeSmoother(Sound[] pClips, float[] pGains) {
		clips = pClips;
		gains = pGains;
		// Streams keep playing and only their volume changes, so every clip must loop. The check
		// runs only with assertions enabled.
		for (Sound clip : pClips) assert clip.loop : "Should be looped: " + clip;
		streamIds = new int[pClips.length];
		// -1 marks a clip with no active stream.
		Arrays.fill(streamIds, -1);
		levels = new float[pClips.length];
	}
	
	/** Sets a stream's volume, starting or stopping the stream as needed. */
	private void setLevel(int index, float desired) {
		// maxFall doubles as the stop threshold: any level under 0.01 stops the stream.
		if (desired < maxFall) {
			// Too quiet: stop the stream.
			levels[index] = 0;
			if (streamIds[index] != -1) {
				final int streamId = streamIds[index];
				assert streamId != -1;
				if (streamId != -1) {
					clips[index].manager.soundPool.stop(streamId);
				}
				streamIds[index] = -1;
			}
		} else {
			if (streamIds[index] == -1) {
				// Starting a stream stores the id that play returns, for later volume changes and
				// stops.
				streamIds[index] = clips[index].play(desired);
			} else {
				final int streamId = streamIds[index];
				if (streamId != -1) {
					clips[index].manager.soundPool.setVolume(streamId, desired, desired);
				}
			}
			levels[index] = desired;
		}
	}
	
	/** Moves each stream toward its target volume, at most every 200 ms. */
	public final void update(short[] samples) {
		// Updates run at most once per 200 ms of wall-clock time; calls in between are ignored.
		if (System.currentTimeMillis() < nextUpdate) return;
		
		// Fade sounds to their target volume.
		for (int i = 0; i < samples.length; i++) {
			// samples must not be longer than clips and gains. A sample of 3 with gain 0.1 targets
			// 0.3; targets are capped at 0.5.
			float desired = samples[i] * gains[i];
			
			if (desired > maxVolume) desired = maxVolume;
			
			// Look at proposed changes and apply the allowable delta.
			float delta = desired - levels[i];
			// Each update moves a level by at most 0.1, so going from 0 to 0.5 takes 5 updates,
			// about one second.
			if (delta > maxRise) delta = maxRise;
			else if (delta < -maxRise) delta = -maxRise;
			
			setLevel(i, levels[i] + delta);
		}
		
		nextUpdate = System.currentTimeMillis() + 200L;
	}
	
	/** Fade out ASAP. */
	public final void fadeAll() {
		for (int i = 0; i < streamIds.length; i++) {
			// Level 0 is below maxFall, so every stream stops at once rather than ramping down.
			setLevel(i, 0f);
		}
	}
}
