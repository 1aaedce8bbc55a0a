package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.engine.activity.flow.step.CommonSteps;
import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.building.structure.Depot;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;
import com.quavezo.ruyudeshuiha.ai.behavior.InteractBehavior;

final class DeliverTravelHandler extends InteractBehavior {
    @Override
    public final ActivityMarker pickAction(final Agent agent, final int cell, final byte direction,
            final ActivityDef defaultTransition) {
        final WorkTask task = (WorkTask) agent;
        final Building deliver = task.loadedCargo == null ? null : task.loadedCargo.owner;
        // Same as pickup travel, for the site of the reservation being delivered. A missing or
        // inactive site fails to Maintenance. Arrival succeeds into DeliverUnload unless an
        // unfixed agent cannot attach to a Depot there.
        return deliver == null || !deliver.active ? second : deliver.position == cell ? deliver instanceof Depot && !task.isFixed() && !task.tryAttachOrder((Depot) deliver) ? CommonSteps.IDLE : this.first : task.chooseAction(deliver, second);
    }

    @Override
    public final byte getPriority(final TimedAgent agent) {
        return 15;
    }
}
