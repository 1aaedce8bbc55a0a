/*
 * Applies the peer's decoded messages to the game session. The status message settles version
 * compatibility, savegame handling and which side acts as server. The other calls forward setting
 * changes to the menu or mark the peer ready.
 */
package com.quavezo.ruyudeshuiha;

import android.os.SystemClock;
import android.util.Log;

import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.remote.RemoteEvents;

public final class PeerEventHandler implements RemoteEvents {
	private GameSession game;

	public PeerEventHandler() {
	}

	public PeerEventHandler(GameSession session) {
		game = session;
	}

	@Override
	public final void sendStatus(int protoVersion, boolean gameOver,
			int levelCount, boolean offerSavegame, int benchmark, int random) {
		// Any protocol other than 2 ends the session after 2000 ms with the incompatible notice;
		// setting incompatible stops abortToMenu from showing connection lost.
		if (protoVersion != 2) {
			game.menu.background.showDialog(game.menu.incompatibleLabel);
			game.incompatible = true;
			game.timeoutDeadline = SystemClock.uptimeMillis() + 2000;
			Log.d("sphdeb","incompatible versions");
			return;
		}
		game.gameOver = gameOver;
		ClientSettings.instance.levels[0] = Math.max(ClientSettings.instance.levels[0], levelCount);
		// When both sides offer a savegame, this side leaves the lobby.
		if (game.savegameSlot != -1 && offerSavegame) {
			Log.d("sphdeb","both player want to load savegame");
			game.returnToPrevious();
		} else {
			// A side continuing a savegame is the server. Otherwise, when the peer offers none,
			// the higher benchmark wins and the roll breaks ties; for example, scores 120 and 100
			// make this side server, and so do equal scores with rolls 7 and -3.
			game.serverSide = (game.savegameSlot != -1 || (!offerSavegame
					&& ((game.benchmarkScore > benchmark) || (game.benchmarkScore == benchmark && game.randomRoll > random))));
			Log.d("sphdeb","continueSavegame: this="+game.savegameSlot+" other="+offerSavegame);
			Log.d("sphdeb","benchmark: this="+game.benchmarkScore+" other="+benchmark);
			Log.d("sphdeb","random: this="+game.randomRoll+" other="+random);
			Log.d("sphdeb","serverWhileGame="+game.serverSide);
			game.savegameOffered = (game.savegameSlot != -1 || offerSavegame);
			game.loaded = true;
			game.menu.refreshInfo();
			// Only the server pushes the starting settings: colour 0 for itself and level index 1.
			if (game.serverSide) {
				game.forwardSelection(0, 0);
				game.forwardSelection(1, 1);
			}
		}
	}

	@Override
	public final void reset() {
		game.ready = true;
		game.sessionSync.running = true;
	}

	@Override
	public final void sendCount(int id, int value) {
		game.menu.onRemoteChange(id, value);
	}

	@Override
	public final void sendSize(int id, int value) {
		game.menu.onRemoteChange(id, value);
	}

	@Override
	public final void flush() {
		// Do nothing
	}

	@Override
	public final void sendPosition(int option, int selection) {
		game.menu.onRemoteChange(option, selection);
	}
}
