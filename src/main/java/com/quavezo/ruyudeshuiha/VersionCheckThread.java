/*
 * A background thread that sends package, session, device and OS details to a version server. It
 * reads an integer from the first reply line, and if that integer exceeds the installed
 * versionCode it sets MainMenuScreen.debugOverlay. Every failure is caught and ignored, so a
 * network or parse error just ends the thread with nothing changed.
 */
package com.quavezo.ruyudeshuiha;

import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import pka.android.util.UrlEncoder;
import pka.android.trace.TraceLog;

final class VersionCheckThread extends Thread {
	private RoboticPlanetActivity activity;
	
	VersionCheckThread(RoboticPlanetActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		String androidId = "";
		// If the lookup fails, the ID stays empty and the check still goes ahead.
		try {
			androidId = Settings.Secure.getString(this.activity.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Throwable t) {}
		
		try {
			final String packageName = this.activity.getPackageName();
			final UrlEncoder encoder = new UrlEncoder();
			final String urlString = "http://version-check.example/ver?"
					+ "p=" + encoder.encode(packageName)
					+ "&s=" + Long.toHexString(TraceLog.instance.sessionId)
					+ "&a=" + androidId
					+ "&v=" + encoder.encode("0.2.6")
					+ "&m=" + encoder.encode(Build.MANUFACTURER
							+ ":" + Build.MODEL)
					+ "&o=" + encoder.encode(Build.VERSION.RELEASE);
			final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
					new URL(urlString).openConnection().getInputStream()));
			// Only the first line is read; a missing or non-numeric line throws, and the check
			// ends quietly.
			final int serverVersion = Integer.parseInt(bufferedReader.readLine());
			final int localVersion = this.activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
			if (serverVersion > localVersion) {
				MainMenuScreen.debugOverlay = true;
			}
		} catch (Throwable t) {}
	}
}
