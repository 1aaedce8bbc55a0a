/*
 * Creates every game sound once, when the class first initialises, and hands them to a SoundBatch.
 * registerSounds adds the full game set of fourteen named sounds and seven work sounds.
 * registerMenuSounds adds only the button sound. Both take soundManager from SoundManager.instance
 * and make buttonSound the widget library's default sound.
 */
package com.quavezo.ruyudeshuiha.game.view;

import com.quavezo.ruyudeshuiha.R;

import pka.android.sound.Sound;
import pka.android.sound.SoundBatch;
import pka.android.sound.SoundManager;
import pka.android.ui.widget.Sounds;

public final class SoundEffects {
	public static final Sound msgSound;
	public static final Sound buttonSound;
	public static final Sound buildSound;
	public static final Sound closeDetailSound;
	public static final Sound failSound;
	public static final Sound winSound;
	public static final Sound fireSound;
	public static final Sound explosionLargeSound;
	public static final Sound explosionSmallSound;
	public static final Sound produceFxSound;
	public static final Sound maintainFxSound;

	public static boolean initialized = false;

	public static SoundManager soundManager;
	/**
	 * Eleven entries, 0.50 at indices 4 and 5 and 0.40 everywhere else.
	 */
	public static float[] volumes = {
			0.40f,
			0.40f,
			0.40f,
			0.40f,
			0.50f,
			0.50f,
			0.40f,
			0.40f,
			0.40f,
			0.40f,
			0.40f
	};

	/**
	 * Extra instances built from the same raw resources as buttonSound and closeDetailSound, and
	 * added to the batch alongside them.
	 */
	private static Sound buttonSoundAlt;
	private static Sound buttonSoundAlt2;
	private static Sound closeSound;

	/**
	 * woodcut fills indices 0 and 1 as two separate Sound objects on one resource.
	 */
	public static final Sound[] workSounds = {
			new Sound(R.raw.woodcut, true, 0),
			new Sound(R.raw.woodcut, true, 0),
			new Sound(R.raw.farm, true, 0),
			new Sound(R.raw.drill, true, 0),
			new Sound(R.raw.construct, true, 0),
			new Sound(R.raw.manufacture1, true, 0),
			new Sound(R.raw.manufacture_fuel, true, 0)
	};

	  public static final short workSoundCount;

	  static {
		msgSound = new Sound(R.raw.msg, 4);
		buttonSound = new Sound(R.raw.button);
		buttonSoundAlt = new Sound(R.raw.button);
		buildSound = new Sound(R.raw.build);
		buttonSoundAlt2 = new Sound(R.raw.button);
		closeSound = new Sound(R.raw.close_detail_view);
		closeDetailSound = new Sound(R.raw.close_detail_view);
		failSound = new Sound(R.raw.fail);
		winSound = new Sound(R.raw.win);
		fireSound = new Sound(R.raw.fire);
		explosionLargeSound = new Sound(R.raw.explosion_large, 2);
		explosionSmallSound = new Sound(R.raw.explosion_small, 2);
		produceFxSound = new Sound(R.raw.fx_produce);
		maintainFxSound = new Sound(R.raw.fx_maintain);

		// workSounds comes earlier in textual order, so its length, 7, is already set when this
		// runs.
		workSoundCount = (short) SoundEffects.workSounds.length;
	}

	/**
	 * Adds 21 sounds: the 14 named ones, then all of workSounds.
	 */
	public static final void registerSounds(SoundBatch batch) {
	    soundManager = SoundManager.instance;

	    batch.sounds.add(msgSound);
	    batch.sounds.add(buttonSound);
	    batch.sounds.add(buttonSoundAlt);
	    batch.sounds.add(buildSound);
	    batch.sounds.add(buttonSoundAlt2);
	    batch.sounds.add(closeSound);
	    batch.sounds.add(closeDetailSound);
	    batch.sounds.add(failSound);
	    batch.sounds.add(winSound);
	    batch.sounds.add(produceFxSound);
	    batch.sounds.add(maintainFxSound);
	    batch.sounds.add(fireSound);
	    batch.sounds.add(explosionLargeSound);
	    batch.sounds.add(explosionSmallSound);

	    for (Sound s : workSounds) {
	      batch.sounds.add(s);
	    }

	    // Sets the widget library's shared default sound to buttonSound.
	    Sounds.sound = buttonSound;
	  }

	/**
	 * The menu scope loads only buttonSound, the one sound its widgets are given.
	 */
	public static final void registerMenuSounds(SoundBatch batch) {
	    soundManager = SoundManager.instance;

	    // Only button sounds for the menu scope
	    batch.sounds.add(buttonSound);

	    Sounds.sound = buttonSound;
	  }
}
