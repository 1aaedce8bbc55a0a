/*
 * Schema whose create returns a new WeightedLink on every call, whatever class it was built with.
 */
package pka.util.ai.search.path;

import pka.io.Schema;

/**
 * Constructor for a WeightedLink. It is never registered with a Codec, so its id only has to be
 * non-zero.
 */
final class WeightedLinkFactory extends Schema {
	WeightedLinkFactory(Class c) {
		super(1, c);
	}

	@Override
	public final Object create() {
		return new WeightedLink();
	}
}
