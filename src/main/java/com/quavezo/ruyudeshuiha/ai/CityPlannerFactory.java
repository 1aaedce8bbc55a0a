package com.quavezo.ruyudeshuiha.ai;

import pka.io.Schema;

/**
 * A factory for creating {@link CityPlanner} objects.
 */
final class CityPlannerFactory extends Schema {
	
	CityPlannerFactory ( Class clazz ) {
		// create() returns a planner with default fields; setWorld or attach then links its
		// context.
		super(266149006, clazz);
	}
	
	@Override
	public final Object create ( ) {
		return new CityPlanner();
	}
	
}
