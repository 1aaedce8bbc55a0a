/*
 * Checks that each ActivityType's activity id equals its ordinal, and that each MOVE_TO_SUBTILE
 * activity's lookup gives the expected move from every corner.
 */
package com.quavezo.ruyudeshuiha.model.worker.activity.def;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ActivityTypeTest {
	/** Saves store an activity by id, read back through ActivityType.values()[id]. */
	@Test
	public void everyActivityIsRegisteredUnderItsOrdinal() {
		for (ActivityType type : ActivityType.values()) {
			assertEquals(type.name(), type.ordinal(), type.activity.id);
		}
	}

	/** Facing corner d: one move from the corner behind, the diagonal from across, none at d. */
	@Test
	public void subtileActivitiesTurnOntoTheirCorner() {
		for (int d = 0; d < 4; d++) {
			ActivityDef face = ActivityType.valueOf("MOVE_TO_SUBTILE" + d).activity;
			// For d = 0, the expected results are -1, 0, 8 and 1 from corners 0 to 3, and 0 from
			// 5.
			assertEquals(-1, face.lookup(d, 0));
			assertEquals(d, face.lookup((d + 1) % 4, 0));
			assertEquals(8, face.lookup((d + 2) % 4, 0));
			assertEquals((d + 1) % 4, face.lookup((d + 3) % 4, 0));
			assertEquals(d, face.lookup(5, 0));
		}
	}
}
