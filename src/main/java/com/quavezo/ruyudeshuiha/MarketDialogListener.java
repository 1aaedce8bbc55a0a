/*
 * A dialog click listener that opens AppConfig.marketUri in a viewing activity and then finishes
 * the current activity, whichever button was clicked.
 */
package com.quavezo.ruyudeshuiha;

import android.content.DialogInterface;
import android.content.Intent;

final class MarketDialogListener implements DialogInterface.OnClickListener {
	private RoboticPlanetActivity activity;
	
	MarketDialogListener(RoboticPlanetActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_VIEW, AppConfig.marketUri);
		this.activity.startActivity(intent);
		this.activity.finish();
	}
}
