/*
 * A background thread that drains a Cursor ring buffer of Task objects. Producers must lock queue,
 * add entries and notify it. Each entry is taken under the lock and run outside it, and any
 * Throwable is logged so the thread keeps going. When the queue is empty, the thread sets idle and
 * waits.
 */
package pka.android.util;

import pka.android.lowlevel.DebugLog;
import pka.util.pool.Cursor;

public final class TaskRunner 
	extends Thread 
{	
	public Cursor queue;
	public boolean idle;
	
	public TaskRunner() 
	{
		setName("BGTSKRUNNER");
		queue = new Cursor();
	}
	
	@Override
	public final void run()
	{		
		while (true)
		{
			try {
				// Pauses 50 ms before checking the queue, both at start and after each wakeup.
				sleep(50);
			} catch (InterruptedException e) {}
			
			while (true)
			{
				Task task;
				synchronized (queue) 
				{
					if (queue.last == 0)
					{
						idle = true;
						
						try {
							queue.wait();
						} catch (InterruptedException e) {}
						break;
					}
					
					// take the next task from the ring buffer
					Cursor cursor = queue;
					Object next;
					
					if (cursor.last == 0) {
						next = null;
					} else {
						cursor.last--;
						next = cursor.entries[cursor.first];
						cursor.entries[cursor.first] = null;
						
						// first is the head index and wraps around, so length 8 with first 7 moves
						// to 0. last holds the entry count.
						int head = cursor.first + 1;
						if (head == cursor.entries.length) {
							head = 0;
						}
						cursor.first = head;
					}
					
					task = (Task)next;
				}
				
				try {
					task.run();
				} catch (Throwable e) {
					DebugLog.logErrorMessage("Background Task", e);
				}
			}
		}
	}
}
