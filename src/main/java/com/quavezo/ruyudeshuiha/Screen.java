/*
 * The named screens the app can be on; AppConfig uses OFF as the default.
 */
package com.quavezo.ruyudeshuiha;

public enum Screen {
	OFF,
	CONNECTOR,
	LEVELSELECT,
	GAME;
}
