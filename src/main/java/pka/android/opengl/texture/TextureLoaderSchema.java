/*
 * Schema whose create always returns a new TextureLoader, whatever type it was given.
 */
package pka.android.opengl.texture;

import pka.io.Schema;

final class TextureLoaderSchema extends Schema {
	TextureLoaderSchema(Class type) {
		super(0x7E1D3A5, type);
	}

	@Override
	public final Object create() {
		return new TextureLoader();
	}
}
