/*
 * Enum of the JobAgent states, each wrapping one shared handler from JobStateHandlers and
 * registering itself as that handler's owner when constructed.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.agent.state.State;
import com.quavezo.ruyudeshuiha.agent.state.StateProvider;

public enum JobState implements StateProvider {
    FindingJob(JobStateHandlers.stopped),
    MovingWork(JobStateHandlers.waitJob),
    Working(JobStateHandlers.moveJob),
    Maintenance(JobStateHandlers.doneHandler);

    public State handler;

    private JobState(final State state) {
        handler = state;
        state.setOwner(this);
    }

    static {
        // Wires each handler's first and second successors: MovingWork ends in Working or
        // FindingJob, while Working and Maintenance lead on the same way whatever the outcome.
        JobStateHandlers.stopped.setStates(MovingWork, Maintenance);
        JobStateHandlers.waitJob.setStates(Working, FindingJob);
        JobStateHandlers.moveJob.setStates(Maintenance, Maintenance);
        JobStateHandlers.doneHandler.setStates(FindingJob, FindingJob);
    }

    @Override
    public final State getState() {
        return handler;
    }
}
