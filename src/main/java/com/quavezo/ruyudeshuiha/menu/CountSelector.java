/*
 * Choosing a slot stores its index on the shared SaveGameItem, closes the list and queues that
 * item's task; the index is stored first because the queued task reads it.
 */
package com.quavezo.ruyudeshuiha.menu;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.ui.savegame.SavegameSlotListBase;

/**
 * The slot list of the in-game save: a chosen slot is saved to at once, without asking.
 */
final class CountSelector extends SavegameSlotListBase {
	private SaveGameItem owner;

	CountSelector(SaveGameItem owner, ToolWindow parent) {
		super(parent);
		this.owner = owner;
	}

	@Override
	public final void onSlotChosen(int index) {
		owner.selectedSlot = index;
		dismiss();
		// The save runs off the UI, on the renderer's task thread.
		GameClient.instance.session.getEngine().enqueue(owner.runnable);
	}
}
