/*
 * run reads the slot the list stored on its SaveGameItem and passes it to the session, so it has
 * to run after that slot was set.
 */
package com.quavezo.ruyudeshuiha.menu;

import com.quavezo.ruyudeshuiha.client.GameClient;
import pka.android.util.Task;

/**
 * Saves the running game to the slot chosen in the save list: the game then runs on in that slot,
 * and the pause that setLevelIndex makes writes it.
 */
final class AttackRunnable implements Task {
	private SaveGameItem owner;

	AttackRunnable(SaveGameItem owner) {
		this.owner = owner;
	}

	public final void run() {
		GameClient.instance.session.setLevelIndex(owner.selectedSlot);
	}
}
