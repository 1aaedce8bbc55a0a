/*
 * Farmer state machine. Each constant wraps one shared behavior from FarmerActions and claims it
 * as owner, and the static block then sets where each behavior goes next.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.agent.state.State;
import com.quavezo.ruyudeshuiha.agent.state.StateProvider;

public enum FarmerState implements StateProvider
{
    FindingEmployer(FarmerActions.routeHomeAction),
    Deciding(FarmerActions.decidingAction),
    Sowing(FarmerActions.sowAction),
    Harvesting(FarmerActions.harvestAction),
    WalkingHome(FarmerActions.walkHomeAction),
    Unloading(FarmerActions.unloadAction),
    Resting(FarmerActions.restAction),
    Maintenance(FarmerActions.maintenanceAction),
    MovingHome(FarmerActions.moveHomeAction);

    public State behavior;

    private FarmerState(State state)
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
        // Runs after all constants exist, so each behavior can name any state, including later
        // ones.
        FarmerActions.routeHomeAction.setStates(MovingHome, Maintenance);
        FarmerActions.moveHomeAction.setStates(Resting, FindingEmployer);
        // Resting leads back to Deciding with 1600, half the 3200 that WorkerState2 uses.
        FarmerActions.restAction.configure(Deciding, 1600);
        // Sowing and harvesting go to WalkingHome either way; PathfindingTask enters them directly
        // rather than through setStates.
        FarmerActions.sowAction.setStates(WalkingHome, WalkingHome);
        FarmerActions.harvestAction.setStates(WalkingHome, WalkingHome);
        FarmerActions.walkHomeAction.setStates(Unloading, Maintenance);
        FarmerActions.unloadAction.setStates(Maintenance, Maintenance);
        FarmerActions.maintenanceAction.setStates(FindingEmployer, FindingEmployer);
    }
}
