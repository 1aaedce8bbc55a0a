/*
 * Dialog that asks for a connection type. It offers a Bluetooth option and a Wifi option for
 * whichever radios the owner reports, or shows a fixed notice when it reports neither.
 */
package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.menu.IconButton;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TextLabel;
import com.quavezo.ruyudeshuiha.ui.hud.widget.VerticalList;

final class ConnectionTypeMenu extends IconButton {
	final MultiplayerMenu screen;

	public ConnectionTypeMenu(MultiplayerMenu menu) {
		super(null, TextUtil.resources.getString(R.string.connect_connectiontype));
		screen = menu;

		if (!menu.owner.hasWifi && !menu.owner.hasBluetooth) {
			TextLabel txtLabel = new TextLabel(
					"Sorry, your device does not support Bluetooth or Wifi.",
					500);
			setContent(txtLabel);
		} else {
			// Each radio the owner lacks passes null in place of its option.
			VerticalList vlist = new VerticalList(
					menu.owner.hasBluetooth ? new BluetoothOption(this,"Bluetooth"): null, 
					menu.owner.hasWifi ? new WifiOption(this,MultiplayerScreen.wifiLabel) : null ) ;
			setContent(vlist);
		}
	}

	@Override
	public final void dismiss() {
		// Dismissing this dialog leaves for the owner's previous screen instead of only hiding it.
		screen.owner.returnToPrevious();
	}
}
