/*
 * Horizontal row of building actions for the manufacture window: a priority button, the
 * carrier-selection button and the demolish-icon button, the last two reading the window through
 * jobPanel.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.menu.DemolishMenu;
import com.quavezo.ruyudeshuiha.ui.hud.widget.PriorityButton;
import pka.android.a.m.flow.BoxLayout;

final class RobotActionMenu extends BoxLayout
{
    final ManufactureWindow jobPanel;

    /**
     * One DemolishMenu reused by PlaceTaskButton, which resets its target before each show.
     */
    DemolishMenu shieldModel;
    PriorityButton shieldGroup;

    public RobotActionMenu(ManufactureWindow window)
    {
        super((byte) 0);

        shieldModel = new DemolishMenu();
        shieldGroup = new PriorityButton();

        jobPanel = window;

        setHorizontal();

        setChildren(
                shieldGroup,
                new SelectCarrierButton(this, GameTextures.carrierIcon),
                new PlaceTaskButton(this, GameTextures.demolishIcon)
                );
        layoutChildren();
    }
}
