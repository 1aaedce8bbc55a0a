/*
 * Uses the app name as the title and shows the intro text; repeat is set so that destroying the
 * step advances the tutorial.
 */
package com.quavezo.ruyudeshuiha.tutorial;

import static com.quavezo.ruyudeshuiha.TextUtil.resources;

import com.quavezo.ruyudeshuiha.R;

public final class IntroStep extends TutorialStep {

	private static String appName = resources.getString(R.string.app_name);
	private static String introText = resources.getString(R.string.tut1);
	public IntroStep() {
		super(appName);
	}
	
    @Override
    public final void startCountdown() {
    	showMessage(introText);
    	repeat = true;
    }
}
