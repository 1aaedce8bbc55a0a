/*
 * Selects a tower, a firm or a bare tile, and keeps the chosen building marked as queued. After a
 * firm is chosen the busy flag is set, and later firm or tile calls do nothing until onPressed()
 * or a tower selection clears it.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firm.Building;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.firm.Tower;
import pka.android.opengl.texture.Subtexture;
import pka.android.tiles.Tile;

/**
 * Selects a building or a tile.
 */
public final class SelectTool extends Tile {
    private boolean busy;
    
    /**
     * Selected building.
     */
    public Building building;

    {
        busy = false;
    }

    @Override
    public final boolean isDragging() {
        return true;
    }

    @Override
    public final boolean isFocusable() {
        return true;
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final void onPressed() {
        busy = false;
    }

    @Override
    public final Subtexture getSubtexture() {
        return null;
    }

    @Override
    public final void setHandler(Tower tower) {
        GameClient client = GameClient.instance;
        select(tower);
        busy = false;
    }

    /**
     * Unmarks the previous building before marking the new one, so at most one building holds the
     * queued mark through this tool.
     */
    private void select(Building firm) {
        if (building != null) {
            building.unmarkQueued();
        }

        building = firm;
        short id = firm.aid;
        GameClient client = GameClient.instance;
        firm.markQueued();
    }

    @Override
    public final void setListener(Firm firm) {
        if (!busy) {
            GameClient.instance.simulation.tileMap.dumpTile(firm.tileId);
            select(firm);
            busy = true;
        }
    }

    @Override
    public final void setIndex(int index) {
        if (!busy) {
            GameClient.instance.simulation.tileMap.dumpTile(index);
            GameClient.instance.scene.selectedIndex = index;
        }
    }

    @Override
    public final void onResume() {
        // Clear the selected tile
        GameClient.instance.scene.selectedIndex = -268435457;

        // Unmarks the building but keeps the reference, so the next select() unmarks it again
        // before switching.
        if (building != null) {
            building.unmarkQueued();
        }
    }
}
