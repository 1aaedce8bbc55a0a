/*
 * A dialog click listener that finishes the activity whichever button was pressed, since it
 * ignores both the dialog and the button code.
 */
package com.quavezo.ruyudeshuiha;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	private RoboticPlanetActivity activity;
	
	ExitDialogListener(RoboticPlanetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
