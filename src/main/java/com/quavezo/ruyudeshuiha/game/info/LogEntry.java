/*
 * One message record: its text, the simulation clock when added, and its duration.
 */
package com.quavezo.ruyudeshuiha.game.info;

public final class LogEntry
{
	public CharSequence text;
	public int time, duration;
}
