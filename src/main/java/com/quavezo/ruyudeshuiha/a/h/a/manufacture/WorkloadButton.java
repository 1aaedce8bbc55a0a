/*
 * Titled panel around the workload chart, visible only while the manufacture window's dirty flag
 * is set; a click shows the shared workload tooltip instead of acting on the building.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.help.tooltip.TooltipRegistry;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TitledPanel;
import pka.android.sprite.Sprite;

final class WorkloadButton extends TitledPanel
{
    private JobPanel owner;

    WorkloadButton(JobPanel model, String text, Sprite scroller)
    {
        super(text, scroller);
        owner = model;
    }

    @Override
    public final boolean isVisible()
    {
        return owner.owner.dirty;
    }

    @Override
    protected final void onClick()
    {
        TooltipRegistry.workloadItem.show();
    }
}
