/*
 * Background thread that generates a level from the setup screen's generator and passes it to the
 * session's accept. Any throwable is logged, and the current dialog is hidden.
 */
package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.c.level.LevelData;

import pka.android.lowlevel.DebugLog;

final class LevelLoadThread extends Thread {
	private GameSession game;

	LevelLoadThread(GameSession session) {
		super();
		game = session;
	}

	@Override
	public final void run() {
		try {
			LevelData level = game.menu.levelGrid.generateLevel(0, 0);
			// destroy interrupts this thread; a level finished after that is dropped.
			if (!isInterrupted()) {
				game.accept(level);
			}
		} catch (Throwable thrown) {
			DebugLog.logException(thrown);
			game.menu.background.hideCurrent();
		}
	}
}
