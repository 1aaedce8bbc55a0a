/*
 * Split layout that builds the manufacture window's job view once, in its constructor: an empty
 * text block, the clear-selection marker, a row with the workload chart button and the shield
 * switch, and the robot action menu. The marker, workload button and chart keep this panel and
 * read its owner's building, dirty flag and inventory when they are tested, drawn or clicked.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.game.view.ObjectMarker;
import com.quavezo.ruyudeshuiha.game.view.stats.PopupScreen;
import com.quavezo.ruyudeshuiha.game.view.stats.ProductionStats;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TitledPanel;
import com.quavezo.ruyudeshuiha.ui.layout.SplitLayout;
import pka.android.chart.ChartView;
import pka.android.sprite.Sprite;
import pka.android.a.m.flow.BoxLayout;
import pka.android.ui.text.TextBlock;

final class JobPanel extends SplitLayout
{
    /**
     * Window shared with the children, which reach it as owner through this panel.
     */
    final ManufactureWindow owner;

    RobotActionMenu menu;
    TextBlock workloadBar;
    ObjectMarker clearHandler;

    ProductionStats storageModel;

    private Sprite shieldItem;
    private ChartView workloadModel;

    private TitledPanel workloadItem;

    public JobPanel(ManufactureWindow model)
    {
        BoxLayout row;

        owner = model;

        menu = new RobotActionMenu(owner);

        TextUtil.resources.getString(R.string.workload);
        workloadBar = new TextBlock("", PopupScreen.panelBackground);
        clearHandler = new ClearSelectionHandler(this);

        storageModel = new ProductionStats();
        shieldItem = new ShieldSwitch(
                TextUtil.resources.getString(R.string.shield),
                storageModel);

        workloadModel = new WorkloadScroller(this);
        workloadItem = new WorkloadButton(this,
                TextUtil.resources.getString(R.string.workload),
                workloadModel);

        // The workload button comes first in the row, 4 apart from the shield switch.
        row = new BoxLayout(false, new Sprite[] {workloadItem, shieldItem});
        row.gap = 4;

        setChildren(
                workloadBar,
                clearHandler,
                row,
                menu);
    }

}
