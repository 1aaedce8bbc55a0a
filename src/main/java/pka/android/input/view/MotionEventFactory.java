/*
 * Pool factory whose create returns a new MotionEventData on each call, so no two callers share
 * one.
 */
package pka.android.input.view;

import pka.util.factory.ObjectFactory;
import pka.android.input.MotionEventData;

final class MotionEventFactory implements ObjectFactory {
	MotionEventFactory(final byte unused) {
	}

	public final Object create() {
		return new MotionEventData();
	}
}
