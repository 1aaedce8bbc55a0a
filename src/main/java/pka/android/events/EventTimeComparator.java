/*
 * Orders DiscreteEvents by wakeupTime, earliest first, by subtracting one time from the other.
 */
package pka.android.events;

import java.util.Comparator;

public final class EventTimeComparator implements Comparator {

	@Override
	public final int compare(Object arg0, Object arg1) {
		DiscreteEvent de0 = (DiscreteEvent)arg0;
		DiscreteEvent de1 = (DiscreteEvent)arg1;
		return de0.wakeupTime - de1.wakeupTime;
	}

}
