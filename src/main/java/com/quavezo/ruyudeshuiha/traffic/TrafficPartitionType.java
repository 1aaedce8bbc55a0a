/*
 * Schema giving TrafficPartition a fixed type id and creating inactive partitions for reading.
 */
package com.quavezo.ruyudeshuiha.traffic;

import pka.io.Schema;

final class TrafficPartitionType extends Schema {

	TrafficPartitionType(Class clazz) {
		super(260107571, clazz);
	}

	@Override
	public final Object create() {
		return new TrafficPartition();
	}
}
