/*
 * Ties a class to a fixed numeric schema identifier; create() always throws, so no instances are
 * built through it.
 */
package pka.android.events;

import pka.io.Schema;

final class ClassTag extends Schema {
	ClassTag(Class c)
	{
		super(254129242, c);
	}

	@Override
	public final Object create()
	{
		throw new UnsupportedOperationException();
	}
}
