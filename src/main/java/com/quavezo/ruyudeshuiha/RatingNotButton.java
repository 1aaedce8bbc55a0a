/*
 * A menu button that only dismisses its rating popup, with no logging or navigation.
 */
package com.quavezo.ruyudeshuiha;

final class RatingNotButton extends MenuButton {
	private RatingPopup popup;
	
	public RatingNotButton(RatingPopup popup) {
		super(TextUtil.resources.getString(
				R.string.rating_button_not));
		this.popup = popup;
		this.setCellSize(8);
	}
	
	@Override
	protected final void onClick() {
		this.popup.dismiss();
	}
}
