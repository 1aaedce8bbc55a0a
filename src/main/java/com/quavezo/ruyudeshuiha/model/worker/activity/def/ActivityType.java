/*
 * Lists every worker activity and binds each constant to its own ActivityDef instance. When a
 * constant is created, its ordinal is written into the definition's id and its constant name into
 * the definition's name. Saved activities are just that id byte, looked up again through values(),
 * so reordering or inserting constants changes which activity a stored byte refers to.
 */
package com.quavezo.ruyudeshuiha.model.worker.activity.def;

/**
 * Every worker activity, each bound to its definition.
 */
public enum ActivityType {
	WAIT(ActivityConstants.WAIT_ACTIVITY),
	WAIT_LONG(ActivityConstants.WAIT_LONG_ACTIVITY),
	PARK(ActivityConstants.PARK_ACTIVITY),
	MOVE0(ActivityConstants.MOVE_ACTIONS[0]),
	MOVE1(ActivityConstants.MOVE_ACTIONS[1]),
	MOVE2(ActivityConstants.MOVE_ACTIONS[2]),
	MOVE3(ActivityConstants.MOVE_ACTIONS[3]),
	MOVE_TAN0(ActivityConstants.MOVE_TAN_ACTIONS[0]),
	MOVE_TAN1(ActivityConstants.MOVE_TAN_ACTIONS[1]),
	MOVE_TAN2(ActivityConstants.MOVE_TAN_ACTIONS[2]),
	MOVE_TAN3(ActivityConstants.MOVE_TAN_ACTIONS[3]),
	MOVE_DIAGONAL(ActivityConstants.MOVE_DIAGONAL_ACTION),
	MOVE_LANECHANGE0(ActivityConstants.MOVE_LANECHANGE_ACTIONS[0]),
	MOVE_LANECHANGE1(ActivityConstants.MOVE_LANECHANGE_ACTIONS[1]),
	MOVE_LANECHANGE2(ActivityConstants.MOVE_LANECHANGE_ACTIONS[2]),
	MOVE_LANECHANGE3(ActivityConstants.MOVE_LANECHANGE_ACTIONS[3]),
	MOVE_LEFTHAND0(ActivityConstants.MOVE_LEFTHAND_ACTIONS[0]),
	MOVE_LEFTHAND1(ActivityConstants.MOVE_LEFTHAND_ACTIONS[1]),
	MOVE_LEFTHAND2(ActivityConstants.MOVE_LEFTHAND_ACTIONS[2]),
	MOVE_LEFTHAND3(ActivityConstants.MOVE_LEFTHAND_ACTIONS[3]),
	MOVE_TO_SUBTILE0(ActivityConstants.MOVE_TO_SUBTILE_ACTIONS[0]),
	MOVE_TO_SUBTILE1(ActivityConstants.MOVE_TO_SUBTILE_ACTIONS[1]),
	MOVE_TO_SUBTILE2(ActivityConstants.MOVE_TO_SUBTILE_ACTIONS[2]),
	MOVE_TO_SUBTILE3(ActivityConstants.MOVE_TO_SUBTILE_ACTIONS[3]),
	/**
	 * SOW, HARVEST and GATHER each get their own definition but share the DEFAULT_ORDER slot
	 * array, and each has next set to 0.
	 */
	SOW(new ActivityDef((byte) 16, (byte) 4, (byte) 0, ActivityDef.DEFAULT_ORDER)),
	HARVEST(new ActivityDef((byte) 16, (byte) 4, (byte) 0, ActivityDef.DEFAULT_ORDER)),
	GATHER(new ActivityDef((byte) 16, (byte) 4, (byte) 0, ActivityDef.DEFAULT_ORDER)),
	FIGHT(new ActivityDef((byte) 16, (byte) 4, (byte) -1, ActivityDef.DEFAULT_LIMITS)),
	GUARD(new ActivityDef((byte) 32, (byte) 4, (byte) -1, ActivityDef.DEFAULT_LIMITS)),
	/**
	 * The only constant backed by CraftActivityDef, so its frames come from the rotation table
	 * rather than from a turn chain.
	 */
	CWRK(new CraftActivityDef()),
	CWRK_PRE(new ActivityDef((byte) 16, (byte) 4, (byte) -1, ActivityDef.DEFAULT_LIMITS)),
	CWRK_POST(new ActivityDef((byte) 16, (byte) 4, (byte) -1, ActivityDef.DEFAULT_LIMITS)),
	MAINTAIN(new ActivityDef((byte) 10, (byte) 4, (byte) -1, ActivityDef.DEFAULT_LIMITS));

	public final ActivityDef activity;

	/**
	 * Each constant needs a distinct ActivityDef; a definition passed to two constants would keep
	 * the id and name of whichever was created last.
	 */
	ActivityType(ActivityDef action) {
		this.activity = action;
		action.id = (byte) ordinal();
		action.name = toString();
	}
}
