/*
 * Names each shared worker state: the constructor makes the constant the state's owner, so the
 * state's toString and its saved name are the constant's name.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.agent.state.State;
import com.quavezo.ruyudeshuiha.agent.state.StateProvider;

public enum WorkerState implements StateProvider {
	FindingEmployer(StateRegistry.findingEmployerState),
	TrafficMovingHome(StateRegistry.trafficMovingHomeState),
	Guarding(StateRegistry.guardingState),
	Maintenance(StateRegistry.maintenanceState),
	Attacking(StateRegistry.attackingState),
	WalkingHome(StateRegistry.walkingHomeState);

	public State state;

	static {
		// Runs after all constants exist, so each getState is non-null here. Example:
		// FindingEmployer goes first to TrafficMovingHome, second to Maintenance.
		StateRegistry.findingEmployerState.setStates(TrafficMovingHome, Maintenance);
		StateRegistry.trafficMovingHomeState.setStates(Guarding, FindingEmployer);
		StateRegistry.guardingState.setStates(TrafficMovingHome, TrafficMovingHome);
		StateRegistry.attackingState.setStates(WalkingHome, WalkingHome);
		StateRegistry.walkingHomeState.setStates(Maintenance, Maintenance);
		StateRegistry.maintenanceState.setStates(FindingEmployer, FindingEmployer);
	}

	private WorkerState(State state) {
		this.state = state;
		// A state may have only one owner.
		state.setOwner(this);
	}

	@Override
	public final State getState() {
		return this.state;
	}
}
