/*
 * Serialization schema whose create returns an empty GridPath for read to fill.
 */
package pka.util.ai.search.grid;

import pka.io.Schema;

final class GridPathFactory extends Schema {
	GridPathFactory(Class t) {
		super(253818338, t);
	}

	@Override
	public final Object create() {
		return new GridPath();
	}
}
