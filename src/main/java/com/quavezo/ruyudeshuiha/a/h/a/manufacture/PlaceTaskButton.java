/*
 * Demolish-icon button of the robot action menu; a click fills the menu's shared DemolishMenu for
 * the window's building and shows it.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.menu.DemolishMenu;
import com.quavezo.ruyudeshuiha.game.view.stats.SecondaryIconButton;
import com.quavezo.ruyudeshuiha.firm.Firm;
import pka.android.opengl.texture.Subtexture;

final class PlaceTaskButton extends SecondaryIconButton
{
    private RobotActionMenu menu;

    PlaceTaskButton(RobotActionMenu model, Subtexture icon)
    {
        super(icon);
        this.menu = model;
    }

    @Override
    public final boolean isEnabled()
    {
        Firm shelter;

        shelter = menu.jobPanel.building;

        if (shelter != null)
        {
            shelter = menu.jobPanel.building;

            // Enabled only for a building in mode 0 that is not its player's base.
            return shelter.mode == 0 && shelter.aid != GameClient.instance.simulation.tileSlots[shelter.type].index;
        }

        return false;
    }

    @Override
    protected final void onClick()
    {
        DemolishMenu con;

        con = menu.shieldModel;
        // The shared menu is retargeted on each click, so its previous target and option state are
        // overwritten.
        con.target = menu.jobPanel.building;

        // Dismantle is offered unless primaryType is -2, or primaryType is -1 with mode 0; e.g. -1
        // in mode 1 stays enabled.
        con.dismantleOption.enabled = con.target.primaryType != -2;

        if (con.dismantleOption.enabled)
        {
            con.dismantleOption.enabled = !(con.target.primaryType == -1 &&
                                            con.target.mode == 0);
        }

        con.show();
    }

}
