/*
 * One shared handler per WorkState constant; since every agent uses the same object, per-agent
 * data stays on WorkTask and reaches the handlers through the agent argument.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.ai.behavior.SeekBehavior;
import com.quavezo.ruyudeshuiha.ai.behavior.InteractBehavior;
import com.quavezo.ruyudeshuiha.ai.behavior.FindPathBehavior;

interface WorkStates {
    SeekBehavior stateIdle = new SeekBehavior();

    StepHandler stateDeciding = new StepHandler();
    InteractBehavior statePickupTravel = new PickupTravelHandler();
    LoadHandler statePickupLoad = new LoadHandler();
    InteractBehavior stateDeliverTravel = new DeliverTravelHandler();
    UnloadHandler stateDeliverUnload = new UnloadHandler();
    FindPathBehavior stateMaintenance = new FindPathBehavior();
}
