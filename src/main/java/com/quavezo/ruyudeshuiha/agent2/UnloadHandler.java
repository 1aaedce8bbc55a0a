package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.sim.entity.fsm.Actor;
import com.quavezo.ruyudeshuiha.sim.entity.fsm.StateHandler;

public final class UnloadHandler extends StateHandler {
    @Override
    public final void enter(final Actor agent, final int cell) {
        final WorkTask task = (WorkTask) agent;
        // Entering this state runs finishUnload, which either unloads or waits.
        task.finishUnload();
    }

    @Override
    public final byte getPriority(final Actor agent) {
        return 12;
    }
}
