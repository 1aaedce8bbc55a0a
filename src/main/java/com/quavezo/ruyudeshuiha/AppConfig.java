package com.quavezo.ruyudeshuiha;

import android.net.Uri;

public final class AppConfig {
	public static final Screen defaultScreen = Screen.OFF;
	public static final Uri contactUri = Uri.parse("http://game-site.example/contact/");
	public static final Uri marketUri = Uri.parse("market://details?id=com.example.app");
	/**
	 * Rating opens the same store listing as marketUri.
	 */
	public static final Uri rateUri = AppConfig.marketUri;
	/**
	 * The only mutable setting here; it can change at runtime.
	 */
	public static boolean debugEnabled = false;
	/** Debug key N: lets map taps reach the tool while the game is paused. */
	public static boolean debugTouch;
}
