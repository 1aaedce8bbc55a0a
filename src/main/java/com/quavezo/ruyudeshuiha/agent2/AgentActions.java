package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityType;
import com.quavezo.ruyudeshuiha.agent.state.State;

/**
 * Decisions of the guard (Worker): the states it switches to and the activities it rests with.
 */
interface AgentActions {
	/** Out on an outing against a target. */
	State ENGAGE = StateRegistry.attackingState;
	/** Guarding its post, ready to be sent out. */
	State IDLE = StateRegistry.guardingState;
	/** Gives up: walks home, then goes to maintenance. */
	State LEAVE = StateRegistry.walkingHomeState;
	/** Called back: heads home over the road network. */
	State RECALLED = StateRegistry.trafficMovingHomeState;
	/** Stays for one short step. */
	ActivityDef WAIT = ActivityType.WAIT.activity;
	/** Sleeps at the post for a long step. */
	ActivityDef SLEEP = ActivityType.WAIT_LONG.activity;
}
