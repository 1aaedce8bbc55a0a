/*
 * Single shared handler instances for the JobState constants; each is owned by one constant and
 * wired to its successors in that enum.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.ai.behavior.SeekBehavior;
import com.quavezo.ruyudeshuiha.ai.behavior.FindPathBehavior;

interface JobStateHandlers {
    SeekBehavior stopped = new SeekBehavior((byte) 0);

    FindingJobHandler waitJob = new FindingJobHandler();
    MoveHandler moveJob = new MoveHandler();
    FindPathBehavior doneHandler = new FindPathBehavior();
}
