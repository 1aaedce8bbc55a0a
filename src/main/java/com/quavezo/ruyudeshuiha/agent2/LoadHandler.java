package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;
import com.quavezo.ruyudeshuiha.agent.state.State;

public final class LoadHandler extends State {
    @Override
    public final void update(final TimedAgent agent, final int cell) {
        final WorkTask task = (WorkTask) agent;
        // Each update of this state runs finishLoad, which either loads and moves on or waits.
        task.finishLoad();
    }

    @Override
    public final byte getPriority(final TimedAgent agent) {
        return 11;
    }
}
