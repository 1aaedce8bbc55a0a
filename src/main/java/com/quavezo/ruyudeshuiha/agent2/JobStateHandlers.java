package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.sim.entity.unit.behavior.FindEmployerBehavior;
import com.quavezo.ruyudeshuiha.sim.entity.unit.behavior.MaintenanceBehavior;

/**
 * waitJob backs MovingWork and moveJob backs Working. stopped is built with argument 0.
 */
interface JobStateHandlers {
    FindEmployerBehavior stopped = new FindEmployerBehavior((byte) 0);

    FindingJobHandler waitJob = new FindingJobHandler();
    MoveHandler moveJob = new MoveHandler();
    MaintenanceBehavior doneHandler = new MaintenanceBehavior();
}
