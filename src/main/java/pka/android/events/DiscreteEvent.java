/*
 * Base for an event that a scheduler wakes at an integer time. It keeps its own current time and
 * its next wakeup time. Inside onWakeup a subclass must either call scheduleWakeup with a positive
 * delay, measured from currentTime, or call sleepIndefinitely. advanceTime shifts both times
 * together. write and read handle wakeupTime first and then currentTime, so the two methods must
 * keep the same order.
 */
package pka.android.events;

import android.util.Log;

import java.io.IOException;

import pka.android.lowlevel.DebugLog;
import app.serial.graph.Slot;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public abstract class DiscreteEvent implements Slot {
	protected int currentTime;
	/**
	 * -1 means no wakeup is set and -2 means sleeping with no wakeup; any other value is an
	 * absolute time.
	 */
	protected int wakeupTime;

	static
	{
		// creates the serialization schema for this class
		new ClassTag(DiscreteEvent.class);
	}

	public abstract void onWakeup(int now, int advanceTime);

	public final void clearWakeup()
	{
		wakeupTime = -1;
	}

	public final void scheduleWakeup(int delay)
	{
		assert delay > 0 : "Must be positive, dt=" + delay;
		int time = currentTime + delay;
		assert time == -1 || time == -2 || time > currentTime : "Wakeup would be immediately, this=" + this;
		assert wakeupTime == -1 : "Multiple calls or call not within onEvent()";
		// Keeps the earlier of two times if one is already set; for example, currentTime 100 with
		// delay 20 gives wakeupTime 120.
		if(wakeupTime == -1 || time < wakeupTime)
			wakeupTime = time;
	}

	public final void sleepIndefinitely()
	{
		wakeupTime = -2;
	}

	public final void advanceTime(int dt)
	{
		// -1 and -2 are flags, not times, so shifting them would turn them into real wakeup times.
		if(wakeupTime != -1 && wakeupTime != -2)
			wakeupTime += dt;
		currentTime += dt;
	}

	public void handleException(Throwable e, Object caughtObj)
	{
		DebugLog.logErrorText((new StringBuilder()).append("DiscreteEventHandler.onException: preDebugState=").append(caughtObj).append("\n\n").append(e.toString()).append("\n").append(Log.getStackTraceString(e)).toString());
	}

	public Object getDebugState() {
		return null;
	}

	@Override
	public void write(OutputWriter out) throws IOException
	{
		int dt;
		dt = wakeupTime;
		out.output.writeInt(dt);
		dt = currentTime;
		out.output.writeInt(dt);
	}

	@Override
	public void writeReferences(OutputWriter outputwriter) throws IOException
	{
	}

	@Override
	public void read(InputReader in, int versionID) throws IOException
	{
		wakeupTime = in.input.readInt();
		currentTime = in.input.readInt();
	}

	@Override
	public void readReferences(InputReader inputreader, int i) throws IOException
	{
	}
}
