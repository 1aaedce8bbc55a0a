/*
 * Panel for a building's secondary robot site. It stacks the site label, an icon, a staff cell
 * grid with a progress bar beside it, and an inventory slot grid. setBuilding picks the building
 * and site and clears updated. RobotDataListener then writes mode, inventory and updated. The
 * child widgets read these back from the package-visible fields. The panel is visible only while a
 * building with a secondary site is selected.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import app.net.message.NoOpListener;
import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.ui.hud.widget.ItemSlotGrid;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.remote.message.PacketWriter;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.TextUtil;

import pka.android.opengl.texture.font.Font;
import pka.android.sprite.ImageSprite;
import pka.android.sprite.Sprite;
import pka.android.sprite.SpriteGroup;
import pka.android.ui.widget.ProgressBar;

public final class RobotPanel extends SpriteGroup implements ActionHost
{
    protected final static Font robotTexture = GameTextures.pageAtlas5;

    private final Sprite        background2;
    private final ImageSprite   iconView;
    private final RobotCellGrid cellGrid;
    private final ProgressBar   progressBar;

    public RobotPanel()
    {
        progressBar = new BatteryProgress(this);
        iconView = new RobotIconView(this, GameTextures.sprite52);
        background2 = new RobotBackground(this);
        cellGrid = new RobotCellGrid(this);

        // inventoryView comes from a field initializer, which runs before this constructor body,
        // so it already exists when the children are set.
        setChildren(new Sprite[] { background2, iconView, cellGrid, inventoryView, progressBar });

        background2.setOffset(4, -5);
        // The label sits at (4,-5) and the icon below it with a 4-pixel gap. The cell grid is
        // right of the icon at the same height. The progress bar sits 6 pixels further right, its
        // top 20 pixels above the icon's bottom, and is 10 high and as wide as the panel width
        // less 8 and the icon width.
        iconView.setOffset(0, background2.offsetY + background2.getHeight() + 4);
        cellGrid.setOffset(iconView.offsetX + iconView.getWidth() + 4, background2.offsetY + background2.getHeight() + 4);
        progressBar.setOffset(iconView.offsetX + iconView.getWidth() + 4 + 6, iconView.offsetY + iconView.getHeight() - 10 - 10);
        progressBar.setSize(PanelMetrics.width - 8 - iconView.getWidth(), 10);

        // The inventory goes below the icon with the same 4-pixel gap, and layout runs once every
        // offset is set.
        inventoryView.setOffset(0, iconView.offsetY + iconView.getHeight() + 4);
        layout();
    }

    Firm     selectedRobot;
    Site robotType;

    @Override
    public final CharSequence getText()
    {
        return TextUtil.resources.getText(R.string.construction);
    }

    @Override
    public final Sprite getWidget()
    {
        return this;
    }

    @Override
    public final boolean isVisible()
    {
        return selectedRobot != null;
    }

    ItemSlotGrid                              inventoryView = new ItemSlotGrid();

    private NoOpListener                      listener      = new RobotDataListener(this);
    /**
     * Commodity index from the last data message, which RobotCellGrid uses to pick the icon it
     * shows for idle workers.
     */
    byte                                      mode;
    @Override
    public final PacketWriter                 getListener()
    {
        return listener;
    }

    @Override
    public final void setBuilding(Firm current)
    {
        // Cleared on each selection so the cell grid shows placeholders until fresh data arrives
        // for this building.
        updated = false;
        if (current.hasSecondary())
        {
            selectedRobot = current;
            // A negative secondary type leaves robotType null, while other values index
            // Sites.ALL_SITES. The inventory is then reset for that site with no stack data.
            robotType = current.secondaryType < 0 ? null : Sites.ALL_SITES[current.secondaryType];
            inventoryView.setSlotsWithDiff(robotType, null);
            layout();
        }
        else
        {
            // Clearing both makes isVisible return false.
            selectedRobot = null;
            robotType = null;
        }
    }

    /**
     * Set by RobotDataListener and cleared by setBuilding; RobotCellGrid reads it to choose
     * between placeholder and real cells.
     */
    boolean updated;
}
