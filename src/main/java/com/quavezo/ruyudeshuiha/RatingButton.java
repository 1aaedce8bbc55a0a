/*
 * A menu button that logs a trace event, opens AppConfig.rateUri through the popup's activity, and
 * then dismisses that popup.
 */
package com.quavezo.ruyudeshuiha;

import android.content.Intent;

import pka.android.trace.TraceLog;

final class RatingButton extends MenuButton {
	private RatingPopup popup;
	
	public RatingButton(RatingPopup popup) {
		super(TextUtil.resources.getString(
				R.string.rating_button));
		this.popup = popup;
		this.setCellSize(8);
	}
	
	@Override
	protected final void onClick() {
		TraceLog.instance.writeEvent("RatingButton");
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(AppConfig.rateUri);
		popup.activity.startActivity(intent);
		
		this.popup.dismiss();
	}
}
