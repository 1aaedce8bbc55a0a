/*
 * Groups the attack and retract tools in one tile row inside a dialog. Starting the controller
 * puts that dialog in the HUD header, and activating it selects the attack tool.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import com.quavezo.ruyudeshuiha.ui.hud.widget.DialogWindow;
import pka.android.opengl.texture.Subtexture;
import pka.android.tiles.Tile;
import pka.android.tiles.TileRow;

public final class BattleController extends Tile {
    public AttackTool attackTool;
    private TileRow row;
    private DialogWindow dialog;
    private DelegatingScreen[] tools;

    public BattleController() {
        attackTool = new AttackTool();

        tools = new DelegatingScreen[] { attackTool, new RetractTool() };

        row = new TileRow(tools);
        dialog = new DialogWindow(row);
    }

    @Override
    public final Subtexture getSubtexture() {
        return GameTextures.battleIcon;
    }

    @Override
    public final void setContainer(GameController controller) {
        super.setContainer(controller);

        // The tools get their inner screen and container only here, so each one points back to
        // this controller and shares its game controller.
        for (DelegatingScreen s : tools) {
            s.innerScreen = this;
            s.setContainer(controller);
        }
    }

    @Override
    public final void onStart() {
        DialogWindow window = this.dialog;

        GameClient.instance.transport.hud.setHeader(window);
    }

    @Override
    public final boolean tryActivate() {
        DelegatingScreen selectedTile = tools[0];

        // The attack tool is always the first entry, so activation always starts in attack mode;
        // the row and the transport both get it.
        row.selectedTile = selectedTile;
        GameClient.instance.transport.selectTool(selectedTile);
        return false;
    }
}
