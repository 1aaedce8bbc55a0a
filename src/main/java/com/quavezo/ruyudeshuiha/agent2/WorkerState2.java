/*
 * Crop worker state machine. Each constant wraps a shared WorkerActions behavior and claims it as
 * owner, and the static block then sets where each behavior goes next.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.agent.state.State;
import com.quavezo.ruyudeshuiha.agent.state.StateProvider;

public enum WorkerState2 implements StateProvider
{
    FindingEmployer(WorkerActions.findEmployerAction),
    WalkingTarget(WorkerActions.walkingTargetAction),
    WalkingHome(WorkerActions.walkingHomeAction),
    Unloading(WorkerActions.unloadingAction),
    Resting(WorkerActions.restingAction),
    Maintenance(WorkerActions.maintenanceAction),
    MovingHome(WorkerActions.movingHomeAction),
    Failing(WorkerActions.failingAction);

    public State behavior;

    private WorkerState2(State state)
    {
        behavior = state;
	    state.setOwner(this);
    }

    @Override
    public final State getState() {
        return behavior;
    }

    static
    {
        // Runs after every constant exists, so each behavior can name any state, including later
        // ones.
        WorkerActions.findEmployerAction.setStates(MovingHome, Maintenance);
        WorkerActions.movingHomeAction.setStates(Resting, FindingEmployer);
        // Resting returns to WalkingTarget with 3200, twice the farmer's value.
        WorkerActions.restingAction.configure(WalkingTarget, 3200);
        // Walking to the target ends in WalkingHome or in Failing, where IdleDecisionState decides
        // again.
        WorkerActions.walkingTargetAction.setStates(WalkingHome, Failing);
        WorkerActions.walkingHomeAction.setStates(Unloading, Maintenance);
        WorkerActions.unloadingAction.setStates(Maintenance, Maintenance);
        WorkerActions.maintenanceAction.setStates(FindingEmployer, FindingEmployer);
    }
}
