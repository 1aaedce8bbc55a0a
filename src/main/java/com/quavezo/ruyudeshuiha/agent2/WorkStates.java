package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.sim.entity.unit.behavior.FindEmployerBehavior;
import com.quavezo.ruyudeshuiha.ai.behavior.InteractBehavior;
import com.quavezo.ruyudeshuiha.sim.entity.unit.behavior.MaintenanceBehavior;

/**
 * One shared handler per state serves every WorkTask. WorkState binds each handler to its key and
 * links the follow-up states.
 */
interface WorkStates {
    FindEmployerBehavior stateIdle = new FindEmployerBehavior();

    StepHandler stateDeciding = new StepHandler();
    InteractBehavior statePickupTravel = new PickupTravelHandler();
    LoadHandler statePickupLoad = new LoadHandler();
    InteractBehavior stateDeliverTravel = new DeliverTravelHandler();
    UnloadHandler stateDeliverUnload = new UnloadHandler();
    MaintenanceBehavior stateMaintenance = new MaintenanceBehavior();
}
