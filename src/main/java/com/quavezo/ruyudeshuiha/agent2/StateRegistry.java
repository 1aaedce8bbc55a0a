/*
 * Interface fields are implicitly public static final, so each behavior here is a single instance
 * shared by every agent that enters it; WorkerState names these instances and links their
 * successors.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.ai.behavior.ApproachBehavior;
import com.quavezo.ruyudeshuiha.ai.behavior.FindPathBehavior;
import com.quavezo.ruyudeshuiha.ai.behavior.HoldBehavior;
import com.quavezo.ruyudeshuiha.ai.behavior.SeekBehavior;

public interface StateRegistry {
	static final SeekBehavior findingEmployerState = new SeekBehavior((byte) 0);
	static final ApproachBehavior trafficMovingHomeState = new ApproachBehavior();
	static final WorkerRestBehavior guardingState = new WorkerRestBehavior();
	static final WorkerTaskBehavior attackingState = new WorkerTaskBehavior();
	static final HoldBehavior walkingHomeState = new HoldBehavior();
	static final FindPathBehavior maintenanceState = new FindPathBehavior();
}
