package com.quavezo.ruyudeshuiha.engine.activity.flow.step;

import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityConstants;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;

/**
 * Activities the unit handlers hand out when a unit has arrived at its firm.
 */
public final class CommonSteps {
	/**
	 * Turns within the tile onto the given corner.
	 */
	public static final ActivityDef[] FACE = ActivityConstants.MOVE_TO_SUBTILE_ACTIONS;
	/**
	 * Stays where it is for one step.
	 */
	public static final ActivityDef IDLE = ActivityConstants.WAIT_ACTIVITY;
	/**
	 * Moves into the centre of the tile, into the building.
	 */
	public static final ActivityDef ENTER = ActivityConstants.PARK_ACTIVITY;
}
