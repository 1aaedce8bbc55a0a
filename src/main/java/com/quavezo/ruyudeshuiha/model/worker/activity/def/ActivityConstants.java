package com.quavezo.ruyudeshuiha.model.worker.activity.def;

import pka.android.support.motion.presets.ParkPreset;

/**
 * Shared activity definitions used by {@link ActivityType}.
 */
public final class ActivityConstants {
	public static final ActivityDef WAIT_ACTIVITY = new ActivityDef((byte) 16, (byte) 4, (byte) -1,
			ActivityDef.DEFAULT_LIMITS);
	public static final ActivityDef WAIT_LONG_ACTIVITY = new ActivityDef((byte) 16, (byte) 4, (byte) -1,
			ActivityDef.DEFAULT_LIMITS);

	public static final ActivityDef PARK_ACTIVITY = new ActivityDef(ParkPreset.slots());

	public static final ActivityDef[] MOVE_ACTIONS = buildMoveActions((byte) 0, (byte) 0, (byte) 1, (byte) 1,
			(byte) 0, (byte) 0);
	public static final ActivityDef[] MOVE_TAN_ACTIONS = buildMoveActions((byte) 0, (byte) 0, (byte) 0, (byte) 1,
			(byte) 0, (byte) 0);

	public static final ActivityDef MOVE_DIAGONAL_ACTION = new ActivityDef(new byte[] { 8, 8, 8, 8, -1, -1 });

	static {
		MOVE_DIAGONAL_ACTION.maxCount = 1;
	}

	public static final ActivityDef[] MOVE_LANECHANGE_ACTIONS = buildMoveActions((byte) 0, (byte) 8, (byte) 8,
			(byte) 0, (byte) 0, (byte) 0);
	public static final ActivityDef[] MOVE_LEFTHAND_ACTIONS = buildMoveActions((byte) 3, (byte) 3, (byte) 0,
			(byte) 0, (byte) 0, (byte) 0);
	public static final ActivityDef[] MOVE_TO_SUBTILE_ACTIONS = buildSubtileActions();

	/**
	 * One activity per corner d that turns the unit onto it within its tile: from the corner
	 * behind (d + 1) and from the centre the move towards d, from d + 3 the move towards d + 1,
	 * from the opposite corner the diagonal; at d itself it is done.
	 */
	private static ActivityDef[] buildSubtileActions() {
		ActivityDef[] actions = new ActivityDef[4];
		for (byte d = 0; d < 4; d++) {
			byte[] slots = new byte[] { d, d, d, d, d, d };
			slots[d] = -1;
			slots[(d + 2) % 4] = 8;
			slots[(d + 3) % 4] = (byte) ((d + 1) % 4);
			actions[d] = new ActivityDef(slots);
		}
		return actions;
	}

	/**
	 * Builds the four rotated variants of a slot layout; slot values below 4 are
	 * rotated along with the first four slots.
	 */
	private static ActivityDef[] buildMoveActions(byte... layout) {
		ActivityDef[] actionPresets = new ActivityDef[4];
		for (byte rotation = 0; rotation < actionPresets.length; rotation++) {
			byte[] slots = new byte[6];
			for (byte slot = 0; slot < 4; slot++) {
				byte value = layout[(slot - rotation + 4) % 4];
				if (value < 4) {
					value = (byte) ((value + rotation) % 4);
				}
				slots[slot] = value;
			}
			for (byte slot = 4; slot < 6; slot = (byte) (slot + 1)) {
				byte value = layout[slot];
				if (value < 4) {
					value = (byte) ((value + rotation) % 4);
				}
				slots[slot] = value;
			}
			actionPresets[rotation] = new ActivityDef(slots);
		}
		return actionPresets;
	}
}
