package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.engine.activity.flow.step.CommonSteps;
import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.building.structure.Depot;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;
import com.quavezo.ruyudeshuiha.ai.behavior.InteractBehavior;

final class PickupTravelHandler extends InteractBehavior {
    @Override
    public final ActivityMarker pickAction(final Agent agent, final int cell, final byte direction,
            final ActivityDef transition) {
        final WorkTask task = (WorkTask) agent;
        final Building pickup = task.pendingLoad == null ? null : task.pendingLoad.owner;
        // Fails if there is no claim or its site is inactive. At the site, an unfixed agent that
        // cannot attach to a Depot idles; otherwise it succeeds into PickupLoad. Elsewhere it travels
        // to the site.
        return pickup == null || !pickup.active ? second : pickup.position == cell ? pickup instanceof Depot && !task.isFixed() && !task.tryAttachOrder((Depot) pickup) ? CommonSteps.IDLE : this.first : task.chooseAction(pickup, second);
    }

    @Override
    public final byte getPriority(final TimedAgent agent) {
        return 14;
    }
}
