/*
 * One shared instance of each farmer behavior, bound to FarmerState constants and wired to one
 * another in that enum's static block.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.ai.behavior.ApproachBehavior;
import com.quavezo.ruyudeshuiha.ai.behavior.DeliverBehavior;
import com.quavezo.ruyudeshuiha.ai.behavior.FindPathBehavior;
import com.quavezo.ruyudeshuiha.ai.behavior.HoldBehavior;
import com.quavezo.ruyudeshuiha.ai.behavior.SeekBehavior;
import com.quavezo.ruyudeshuiha.ai.behavior.WaitBehavior;

interface FarmerActions
{
    /**
     * Also the state PathfindingTask switches to when the farmer is seeking work.
     */
    public static final SeekBehavior routeHomeAction = new SeekBehavior((byte) 0);

    /**
     * Shared by every farmer; its search fields are overwritten at the start of each update.
     */
    public static final PathfindingTask decidingAction = new PathfindingTask();

    public static final SowingState sowAction = new SowingState();

    public static final HarvestingState harvestAction = new HarvestingState();

    public static final HoldBehavior walkHomeAction = new HoldBehavior();

    public static final DeliverBehavior unloadAction = new DeliverBehavior();

    public static final WaitBehavior restAction = new WaitBehavior();

    public static final FindPathBehavior maintenanceAction = new FindPathBehavior();

    public static final ApproachBehavior moveHomeAction = new ApproachBehavior();
}
