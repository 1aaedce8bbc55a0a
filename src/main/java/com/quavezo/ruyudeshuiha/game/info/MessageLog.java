/*
 * Fixed ring of ten reused LogEntry objects. add advances head, overwrites that slot with the
 * text, duration and current clock, then passes it to listener, which must be set first.
 */
package com.quavezo.ruyudeshuiha.game.info;

import com.quavezo.ruyudeshuiha.client.GameClient;

public final class MessageLog
{
	public LogEntry[] entries = createEntries();
	public boolean full;
	public MessageListener listener;
	
	private static LogEntry[] createEntries()
	{
		final LogEntry[] entries = new LogEntry[10];
		for (int i = 0; i < entries.length; ++i)
		{
			entries[i] = new LogEntry();
		}
		
		return entries;
	}
	
	public int tail, head;
	
	public final void add(CharSequence text, int duration)
	{
		++head;
		if (head == entries.length) head = 0;
		
		final LogEntry entry = entries[head];
		
		final int time = GameClient.instance.simulation.clock;
		
		entry.text = text;
		entry.duration = duration;
		entry.time = time;
		
		listener.onMessage(entries[head]);
		
		// full turns true the first time head wraps to slot 0 and never resets.
		if (head == 0)
			full = true;
		
		// ring buffer is full: drop the oldest entry
		if (head == tail)
			if (++tail == entries.length)
				tail = 0;
	}
	
	public final int size()
	{
		// Counts from tail to head with wraparound; for example, head 2 and tail 7 give
		// (2+10-7)%10 = 5.
		return head == tail ? 0 : (head + entries.length - tail) % entries.length;
	}
}
