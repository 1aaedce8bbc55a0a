/*
 * Callback that MessageLog calls with each entry right after writing it.
 */
package com.quavezo.ruyudeshuiha.game.info;

public interface MessageListener
{
	void onMessage(LogEntry entry);
}
