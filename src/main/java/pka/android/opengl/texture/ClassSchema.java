/*
 * Schema for any class that has an accessible no-argument constructor; reflection creates each
 * instance.
 */
package pka.android.opengl.texture;

import pka.io.Schema;

/**
 * Schema that creates instances through the class's public no-argument constructor.
 */
final class ClassSchema extends Schema {
	ClassSchema(Class type) {
		super(0x5B7E0C1, type);
	}

	@Override
	public final Object create() {
		try {
			// Any failure, such as a missing constructor or one that throws, becomes an
			// IllegalStateException that names the type.
			return type.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot create " + type, e);
		}
	}
}
