/*
 * Enum of the WorkTask states, each holding one shared handler from WorkStates and set as its
 * owner; WorkTask.stateFromName maps a saved name back to the handler through valueOf.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.agent.state.State;
import com.quavezo.ruyudeshuiha.agent.state.StateProvider;

public enum WorkState implements StateProvider {
    FindingEmployer(WorkStates.stateIdle),
    Deciding(WorkStates.stateDeciding),
    PickupTravel(WorkStates.statePickupTravel),
    PickupLoad(WorkStates.statePickupLoad),
    DeliverTravel(WorkStates.stateDeliverTravel),
    DeliverUnload(WorkStates.stateDeliverUnload),
    Maintenance(WorkStates.stateMaintenance);

    public State handler;

    private WorkState(final State state) {
        handler = state;
        state.setOwner(this);
    }

    static {
        // Deciding, PickupLoad and DeliverUnload are not wired here: their handlers return or
        // transition to explicit states themselves.
        WorkStates.stateIdle.setStates(Deciding, Maintenance);
        WorkStates.statePickupTravel.setStates(PickupLoad, Maintenance);
        WorkStates.stateDeliverTravel.setStates(DeliverUnload, Maintenance);
        WorkStates.stateMaintenance.setStates(Deciding, Deciding);
    }

    @Override
    public final State getState() {
        return handler;
    }
}
