/*
 * Carrier-icon button of the robot action menu: enabled when the window's building has an active
 * kind with a nonzero count; a click puts the game controller into its secondary tool for that
 * building, centres the map on it and closes the window.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.view.MapCamera;
import com.quavezo.ruyudeshuiha.game.view.stats.SecondaryIconButton;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import com.quavezo.ruyudeshuiha.firm.Firm;
import pka.android.opengl.texture.Subtexture;

final class SelectCarrierButton extends SecondaryIconButton
{
    private RobotActionMenu menu;

    SelectCarrierButton(RobotActionMenu model, Subtexture icon)
    {
        super(icon);

        this.menu = model;
    }

    @Override
    public final boolean isEnabled()
    {
        return menu.jobPanel.building != null
                && menu.jobPanel.building.getActiveKind().count != 0;
    }

    @Override
    protected final void onClick()
    {
        ManufactureWindow window;
        GameController transport;
        Firm building;
        MapCamera camera;
        int position;

        window = menu.jobPanel;

        transport = GameClient.instance.transport;
        building = menu.jobPanel.building;

        // Only checked when Java assertions are enabled.
        assert building != null;

        // switch the controller into selection mode for this building
        transport.selectTool(transport.secondaryTool);
        // The tool receives the building after selectTool has switched to it.
        transport.secondaryTool.building = building;

        // centre the map on the building (x in the low, y in the high half)
        camera = GameClient.instance.handler.objects;
        position = building.tileId;
        // E.g. tileId 0x00050003 gives x 3 and y 5.
        camera.moveTo((short) position, position >> 16);

        window.parent = null;
        window.close();
    }
}
