/*
 * Schema that ties TrafficEdge to a fixed type id and creates empty edges during reading.
 */
package com.quavezo.ruyudeshuiha.traffic;

import pka.io.Schema;

final class TrafficEdgeType extends Schema {

	TrafficEdgeType(Class clazz) {
		super(264367821, clazz);
	}

	@Override
	public final Object create() {
		return new TrafficEdge();
	}
}
