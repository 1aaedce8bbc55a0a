/*
 * Schema that creates empty Worker instances under a fixed type id.
 */
package com.quavezo.ruyudeshuiha.agent2;

import pka.io.Schema;

final class WorkerFactory extends Schema {
	WorkerFactory(Class c) {
		super(261358290, c);
	}
	@Override
	public final Object create() { return new Worker(); }
}
