/*
 * Keeps a static slot for the controller that tile taps reach; it stays null until some code
 * assigns it.
 */
package com.quavezo.ruyudeshuiha.client;

import com.quavezo.ruyudeshuiha.game.model.control.GameController;

/**
 * Where the running game's UI events go.
 */
public final class GameState
{
	/** A tap on a tool strip tile (Tile.tryActivate) goes to the handler, the bound controller. */
	public static final class TileEvents
	{
		public static GameController handler;
	}
}
