/*
 * Schema giving TrafficNode a fixed type id and creating unused nodes for reading.
 */
package com.quavezo.ruyudeshuiha.traffic;

import pka.io.Schema;

final class TrafficNodeType extends Schema {

	TrafficNodeType(Class clazz) {
		super(265289512, clazz);
	}

	@Override
	public final Object create() {
		return new TrafficNode();
	}
}
