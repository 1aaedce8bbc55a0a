package com.quavezo.ruyudeshuiha.game.model.control;

import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.counters.TrafficCounters;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firm.Building;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.firm.FirmRef;
import com.quavezo.ruyudeshuiha.firm.Tower;
import pka.android.util.Directions;

/**
 * Per-player node; the simulation keeps one for player 1 and one for player 2.
 */
public class TileNode extends FirmRef implements ActivityMarker {
    public Firm link;
    public TrafficCounters cache = new TrafficCounters();
    /**
     * Id of the firm belonging to this node, or -1 if there is none.
     */
    public short index = -1;

    public TileNode(short aid, byte type) {
        super(aid, type);
    }

    /**
     * @return Whether the building is active and has the same type as this node.
     */
    public final boolean linksWith(Building building) {
        return building.active && building.type == type;
    }

    /**
     * Finds the firm before the specified firm.
     */
    public final Firm previousLink(Firm firm) {
        return (Firm) GameClient.instance.simulation.findNeighbor(firm, -1, this, Firm.class);
    }

    /**
     * Finds the firm after the specified firm.
     */
    public final Firm nextLink(Firm firm) {
        return (Firm) GameClient.instance.simulation.findNeighbor(firm, 1, this, Firm.class);
    }

    /**
     * Finds the tower before the specified tower.
     */
    public final Tower previousTower(Tower tower) {
        return (Tower) GameClient.instance.simulation.findNeighbor(tower, -1, this, Tower.class);
    }

    /**
     * Finds the tower after the specified tower.
     */
    public final Tower nextTower(Tower tower) {
        return (Tower) GameClient.instance.simulation.findNeighbor(tower, 1, this, Tower.class);
    }

    /**
     * Distance from the tile to the opposite node's firm, or 99999 if that
     * node has no firm.
     */
    public final int cost(int tile) {
        short id = opposite().index;
        return id == -1 ? 99999 : Directions.manhattanDistance(tile, GameClient.instance.simulation.getTile(id).tileId);
    }

    /**
     * Finds the node of the other player.
     */
    public final TileNode opposite() {
        return GameClient.instance.simulation.tileSlots[type == 1 ? 2 : 1];
    }
}
