/*
 * Schema giving TrafficSystem a fixed type id and creating an empty system for reading.
 */
package com.quavezo.ruyudeshuiha.traffic;

import pka.io.Schema;

final class TrafficSystemType extends Schema {

	TrafficSystemType(Class clazz) {
		super(261390946, clazz);
	}

	@Override
	public final Object create() {
		return new TrafficSystem();
	}
}
