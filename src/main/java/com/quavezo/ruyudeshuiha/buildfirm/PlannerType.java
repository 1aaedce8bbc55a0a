/*
 * Schema registration that creates an empty Planner for reading.
 */
package com.quavezo.ruyudeshuiha.buildfirm;

import pka.io.Schema;

final class PlannerType extends Schema {
	PlannerType(Class type) {
		super(255863919, type);
	}

	@Override
	public final Object create() {
		return new Planner();
	}
}
