package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.sim.entity.fsm.StateHandler;
import com.quavezo.ruyudeshuiha.sim.entity.fsm.StateKey;

public enum JobState implements StateKey {
    FindingJob(JobStateHandlers.stopped),
    MovingWork(JobStateHandlers.waitJob),
    Working(JobStateHandlers.moveJob),
    Maintenance(JobStateHandlers.doneHandler);

    public StateHandler handler;

    /**
     * As in WorkState, setKey ties each shared handler to its state.
     */
    private JobState(final StateHandler state) {
        handler = state;
        state.setKey(this);
    }

    static {
        // FindingJob leads to MovingWork or Maintenance, and MovingWork to Working or back to
        // FindingJob. Working ends in Maintenance either way, and Maintenance returns to
        // FindingJob.
        JobStateHandlers.stopped.link(MovingWork, Maintenance);
        JobStateHandlers.waitJob.link(Working, FindingJob);
        JobStateHandlers.moveJob.link(Maintenance, Maintenance);
        JobStateHandlers.doneHandler.link(FindingJob, FindingJob);
    }

    @Override
    public final StateHandler getState() {
        return handler;
    }
}
