/*
 * Save button in OptionsMenu that closes the options and then shows a save slot list. That list is
 * a CountSelector over the renderer's screen stack. An AttackRunnable is also built; both receive
 * this item in their constructors. The selectedSlot and runnable fields are package-visible.
 */
package com.quavezo.ruyudeshuiha.menu;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.ui.hud.widget.LabelButton;
import com.quavezo.ruyudeshuiha.ui.savegame.SavegameSlotListBase;
import pka.android.util.Task;

final class SaveGameItem extends LabelButton {

	int selectedSlot;
	private OptionsMenu optionsMenu;
	private SavegameSlotListBase saveListener;
	Task runnable;

	public SaveGameItem(OptionsMenu optionsMenu) {
		super(TextUtil.resources.getString(R.string.save_game));
		saveListener = new CountSelector(this, GameClient.instance.renderer.screenStack);
		runnable = new AttackRunnable(this);
		this.optionsMenu = optionsMenu;
	}

	protected final void onClick() {
		// The options menu is closed before the save slot list is shown.
		optionsMenu.dismiss();
		saveListener.show();
	}
}
