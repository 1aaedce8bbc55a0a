package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.sim.entity.fsm.Actor;
import com.quavezo.ruyudeshuiha.sim.entity.fsm.StateHandler;

public final class LoadHandler extends StateHandler {
    @Override
    public final void enter(final Actor agent, final int cell) {
        final WorkTask task = (WorkTask) agent;
        // Entering this state runs finishLoad, which either loads and moves on or waits.
        task.finishLoad();
    }

    @Override
    public final byte getPriority(final Actor agent) {
        return 11;
    }
}
