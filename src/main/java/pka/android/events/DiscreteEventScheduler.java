/*
 * Runs DiscreteEvents in wakeup-time order from a queue ordered by EventTimeComparator.
 * processUntil pops each event whose wakeupTime is at most the target, moves its currentTime to
 * that wakeup and passes it the elapsed step. Depending on the wakeupTime the event leaves behind,
 * it is then re-queued, reported idle or rejected. A throw from an event is logged and handed to
 * the event's handleException, and the event is dropped as idle, so the loop goes on with the
 * rest. now moves forward only when processUntil ends; schedule stamps events with it, and
 * rebaseTime shifts every queued time so that now becomes zero.
 */
package pka.android.events;

import android.os.SystemClock;

import java.util.NoSuchElementException;

import pka.android.lowlevel.DebugLog;
import pka.util.heap.IntQueue;

public class DiscreteEventScheduler
{
	public IntQueue queue;
	private int processingTime;
	public int now;
	private int wakeupCount;
	private int processedCount;
	private int queueSizeSum;

	public DiscreteEventScheduler(int i)
	{
		now = 0;
		wakeupCount = 0;
		processedCount = 0;
		queueSizeSum = 0;
		queue = new IntQueue(i, new EventTimeComparator());
	}

	public DiscreteEventScheduler()
	{
		this(64);
	}

	protected void onTimeAdvance(int i)
	{
	}

	public final void processUntil(int i)
	{
		wakeupCount++;
		queueSizeSum += queue.size();
		long l = SystemClock.uptimeMillis();
		do
		{
			DiscreteEvent de = (DiscreteEvent) queue.peek();
			// With the queue ordered by wakeupTime, the head is the earliest event, so once it is
			// past the target no other event is due.
			if(de == null || de.wakeupTime > i) {
				break;
			}
			processedCount++;
			if(queue.pop() == null) {
				throw new NoSuchElementException();
			}
			int j = de.wakeupTime;
			assert j >= now : "wakeup:" + j + " " + de;
			// k is the time since the event last ran; for example, currentTime 40 and wakeupTime
			// 55 give k = 15.
			int k = j - de.currentTime;
			de.currentTime = j;
			// Cleared before onWakeup, so an event that calls neither scheduleWakeup nor
			// sleepIndefinitely is seen as -1 below.
			de.wakeupTime = -1;
			SystemClock.uptimeMillis();
			Object obj = null;
			try
			{
				obj = de.getDebugState();
				onTimeAdvance(j);
				de.onWakeup(j, k);
				assert de.wakeupTime == -1 || de.wakeupTime == -2 || de.wakeupTime > j : "Wakeup would be immediately, event=" + de;
				switch(de.wakeupTime)
				{
				case -2: 
					onEventIdle(de);
					break;

				// -1 here means onWakeup set nothing; the throw lands in the catch below, which
				// drops the event.
				case -1: 
					throw new RuntimeException((new StringBuilder()).append("DiscreteIEventScheduler:: no wakeup time set, event=").append(de).toString());

				default:
					queue.push(de);
					break;
				}
			}
			catch(Throwable throwable1)
			{
				DebugLog.logErrorText((new StringBuilder()).append("DiscreteEventScheduler: ").append(throwable1.toString()).toString());
				try
				{
					de.handleException(throwable1, obj);
				}
				catch(Throwable throwable2)
				{
					DebugLog.logErrorMessage("onException", throwable2);
				}
				DebugLog.logWarn((new StringBuilder()).append("EMERGENCY DROPOUT: ").append(de).toString());
				// The event was already popped, so it stays out of the queue until something
				// schedules it again.
				onEventIdle(de);
			}
		} while(true);
		long timeConsumed = SystemClock.uptimeMillis() - l;
		processingTime += timeConsumed;
		// now jumps to the target even when no event was due at that time.
		now = i;
	}

	protected void onEventIdle(DiscreteEvent event) {
	}

	public final boolean remove(DiscreteEvent event) {
		return queue.removeAt(find(event));
	}

	private int find(DiscreteEvent event) {
        // Items are stored from index 1 up to size, so index 0 is skipped; returns -1 when the
        // event is not found.
        for (int i = 1, size = queue.size + 1; i < size; i++) {
            if (objEquals(queue.items[i], event))
                return i;
        }
        return -1;

	}

	private boolean objEquals(Object stored, Object event) {
		return stored == null ? event == null : stored.equals(event);
	}

	public final void schedule(DiscreteEvent de, int i)
	{
		// The event's clock starts at now, so its first onWakeup receives wakeupTime minus now as
		// the step.
		de.wakeupTime = i;
		assert de.wakeupTime >= now;
		de.currentTime = now;
		queue.push(de);
	}

	/**
	 * Drops every pending event.
	 */
	public final void clear()
	{
		while (queue.pop() != null) {
		}
	}

	public final void rebaseTime()
	{
		// Each stored event is shifted back by now; for example, now 1000 and wakeup 1050 become
		// 50, while the -1 and -2 markers stay as they are.
		for (Object o : queue.items)
		{
			if (o != null)
				((DiscreteEvent) o).advanceTime(-now);
		}

		now = 0;
	}

}
