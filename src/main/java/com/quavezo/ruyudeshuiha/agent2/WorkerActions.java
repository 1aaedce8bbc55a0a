/*
 * One shared instance of each crop worker behavior, bound to WorkerState2 constants and wired in
 * that enum's static block.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.ai.behavior.ApproachBehavior;
import com.quavezo.ruyudeshuiha.ai.behavior.DeliverBehavior;
import com.quavezo.ruyudeshuiha.ai.behavior.FindPathBehavior;
import com.quavezo.ruyudeshuiha.ai.behavior.HoldBehavior;
import com.quavezo.ruyudeshuiha.ai.behavior.PathFollowBehavior;
import com.quavezo.ruyudeshuiha.ai.behavior.SeekBehavior;
import com.quavezo.ruyudeshuiha.ai.behavior.WaitBehavior;

interface WorkerActions
{
    public static final SeekBehavior findEmployerAction = new SeekBehavior((byte) 0);

    /**
     * A CropWorkState; IdleDecisionState and the resting state of WorkerState2 both lead back to
     * it.
     */
    public static final PathFollowBehavior walkingTargetAction = new CropWorkState();

    /**
     * Entered when walkingTargetAction fails, as WorkerState2 wires it.
     */
    public static final IdleDecisionState failingAction = new IdleDecisionState();

    public static final HoldBehavior walkingHomeAction = new HoldBehavior();

    public static final DeliverBehavior unloadingAction = new DeliverBehavior();

    public static final WaitBehavior restingAction = new WaitBehavior();

    public static final FindPathBehavior maintenanceAction = new FindPathBehavior();

    public static final ApproachBehavior movingHomeAction = new ApproachBehavior();
}
