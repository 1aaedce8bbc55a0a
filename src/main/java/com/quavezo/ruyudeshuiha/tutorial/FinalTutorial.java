/*
 * A tutorial step titled by tut99_title. Its startCountdown shows one message, the tut99_start
 * text, which is loaded once when the class initializes.
 */
package com.quavezo.ruyudeshuiha.tutorial;

import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.R;

public final class FinalTutorial extends TutorialStep {
	private static final String startText = TextUtil.resources.getString(R.string.tut99_start);

	public FinalTutorial() {
		super(R.string.tut99_title);
	}

	@Override public final void startCountdown() {
		showMessage(startText);
	}
}
