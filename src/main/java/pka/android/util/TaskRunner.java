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
				sleep(50);
			} catch (InterruptedException e) {}
			
			synchronized (queue) 
			{
				while (queue.count != 0)
				{
					// take the next task from the ring buffer
					Cursor cursor = queue;
					Object next;
					
					if (cursor.count == 0) {
						next = null;
					} else {
						cursor.count--;
						next = cursor.buffer[cursor.head];
						cursor.buffer[cursor.head] = null;
						
						int head = cursor.head + 1;
						if (head == cursor.buffer.length) {
							head = 0;
						}
						cursor.head = head;
					}
					
					Task task = (Task)next;
					
					try {
						// Catching Throwable keeps one failing task from ending the thread.
						task.run();
					} catch (Throwable e) {
						DebugLog.logErrorMessage("Background Task", e);
					}
				}

				// idle is set before waiting but never cleared here.
				idle = true;
				
				try {
					queue.wait();
				} catch (InterruptedException e) {}
			}
		}
	}
}
