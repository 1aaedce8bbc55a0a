/*
 * Serialization schema whose create returns an empty ShortRingBuffer for read to fill.
 */
package pka.util.buffer;

import pka.io.Schema;

final class ShortRingBufferFactory extends Schema {
	ShortRingBufferFactory(Class t) {
		super(252121787, t);
	}

	@Override
	public final Object create() {
		return new ShortRingBuffer();
	}
}
