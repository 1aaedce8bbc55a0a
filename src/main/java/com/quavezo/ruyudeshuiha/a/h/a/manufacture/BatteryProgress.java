/*
 * Progress bar whose fill is the selected robot's direction divided by 127, so 127 gives a full
 * bar and no selection gives zero.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import pka.android.ui.widget.ProgressBar;

final class BatteryProgress extends ProgressBar
{
    BatteryProgress(RobotPanel owner)
    {
        this.owner = owner;
    }

    private RobotPanel owner;

    @Override
    public final float getProgress()
    {
        return owner.selectedRobot == null ? 0 : owner.selectedRobot.direction / 127.0F;
    }
}
