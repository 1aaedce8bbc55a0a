package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.sim.entity.fsm.StateHandler;
import com.quavezo.ruyudeshuiha.sim.entity.fsm.StateKey;

public enum WorkState implements StateKey {
    FindingEmployer(WorkStates.stateIdle),
    Deciding(WorkStates.stateDeciding),
    PickupTravel(WorkStates.statePickupTravel),
    PickupLoad(WorkStates.statePickupLoad),
    DeliverTravel(WorkStates.stateDeliverTravel),
    DeliverUnload(WorkStates.stateDeliverUnload),
    Maintenance(WorkStates.stateMaintenance);

    public StateHandler handler;

    /**
     * setKey lets each shared handler report the state it serves.
     */
    private WorkState(final StateHandler state) {
        handler = state;
        state.setKey(this);
    }

    static {
        // Only these handlers get links. Deciding, PickupLoad and DeliverUnload pick their next
        // state themselves. Maintenance returns to Deciding either way.
        WorkStates.stateIdle.link(Deciding, Maintenance);
        WorkStates.statePickupTravel.link(PickupLoad, Maintenance);
        WorkStates.stateDeliverTravel.link(DeliverUnload, Maintenance);
        WorkStates.stateMaintenance.link(Deciding, Deciding);
    }

    @Override
    public final StateHandler getState() {
        return handler;
    }
}
