/*
 * Registers SubtextureBundle under a fixed id and creates blank instances for reading.
 */
package pka.android.opengl.texture.schema;

import pka.io.Schema;

final class SubtextureBundleSchema extends Schema {
	SubtextureBundleSchema(Class type) { super(0xF35FE29, type); }

	@Override public final Object create() { return new SubtextureBundle((byte) 0); }
}
