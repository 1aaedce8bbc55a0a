package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.agent.state.State;
import com.quavezo.ruyudeshuiha.agent.state.StateProvider;

/**
 * Farmer states. The names are the strings that FarmerJob.stateFromName resolves.
 */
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
	    // Each behavior records its single owning constant.
	    state.setOwner(this);
    }

    @Override
    public final State getState() {
        return behavior;
    }

    /**
     * Runs after every constant is built, so all transition targets already exist. Deciding has no
     * entry here because PathfindingTask transitions explicitly.
     */
    static
    {
        FarmerActions.routeHomeAction.addTransition(MovingHome, Maintenance);
        FarmerActions.moveHomeAction.addTransition(Resting, FindingEmployer);
        FarmerActions.restAction.addTimedTransition(Deciding, 1600);
        // Sowing and harvesting both lead to WalkingHome.
        FarmerActions.sowAction.addTransition(WalkingHome, WalkingHome);
        FarmerActions.harvestAction.addTransition(WalkingHome, WalkingHome);
        FarmerActions.walkHomeAction.addTransition(Unloading, Maintenance);
        FarmerActions.unloadAction.addTransition(Maintenance, Maintenance);
        FarmerActions.maintenanceAction.addTransition(FindingEmployer, FindingEmployer);
    }
}
