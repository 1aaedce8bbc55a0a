/*
 * 100 by 30 chart with a fixed scale of 100 and one series: the manufacture window's inventory
 * while it has a building, otherwise null.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import pka.android.chart.ChartView;
import pka.util.pool.FloatSeries;

final class WorkloadScroller extends ChartView
{
    private JobPanel owner;

    WorkloadScroller(JobPanel model)
    {
        this.owner = model;

        fixedScale = 100.0f;
        width = 100;
        height = 30;
    }

    @Override
    public final int getSeriesCount()
    {
        return 1;
    }

    @Override
    public final FloatSeries getSeries(int index)
    {
        return owner.owner.building == null ? null : owner.owner.inventory;
    }
}
