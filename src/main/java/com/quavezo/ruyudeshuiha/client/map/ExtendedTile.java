/*
 * Holds the extra per-position state that ExtendedTileMap pools and stores sparsely: a site entity
 * id, four subtile entity ids, the packed position and a traffic-node player, beside the player
 * fields inherited from PlayerOccupancy. The value -1 marks an empty site or subtile, and reset
 * returns every field but position to its empty default.
 */
package com.quavezo.ruyudeshuiha.client.map;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firm.Building;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.map.tile.PlayerOccupancy;

import pka.android.util.Directions;

public class ExtendedTile extends PlayerOccupancy {
    public static final boolean assertionsOff = !ExtendedTile.class.desiredAssertionStatus();
    public short site = -1;
    public short subtile0 = -1, subtile1 = -1, subtile2 = -1, subtile3 = -1;
    public int position;
    public byte trafficNodePlayer;

    public ExtendedTile() {
    }

    /**
     * Reads the simulation entity at index site as a Firm, or returns null when site is -1.
     */
    public final Firm countPlayers() {
        return site == -1 ? null : (Firm) GameClient.instance.simulation.entities[site];
    }

    // Subtile index 4 wraps around to subtile 0
    public final short getSubtile(byte subtile) {
        short s;
        switch (subtile) {
            case 0:
                s = subtile0;
                break;
            case 1:
                s = subtile1;
                break;
            case 2:
                s = subtile2;
                break;
            case 3:
                s = subtile3;
                break;
            case 4:
                s = subtile0;
                break;
            // Any index outside 0 to 4 throws here, including 5, which setSubtile accepts.
            default:
                throw new IllegalArgumentException("subTile=" + subtile);
        }
        return s;
    }

    // Subtile index 4 wraps around to subtile 0, index 5 is ignored
    public final void setSubtile(byte subtile, short value) {
        switch (subtile) {
            case 0:
                subtile0 = value;
                break;
            case 1:
                subtile1 = value;
                break;
            case 2:
                subtile2 = value;
                break;
            case 3:
                subtile3 = value;
                break;
            case 4:
                subtile0 = value;
                break;
            case 5:
                break;
            default:
                throw new IllegalArgumentException("subTile=" + subtile);
        }
    }

    /**
     * position is not cleared, because obtainTile overwrites it whenever the record is reused.
     */
    public final void reset() {
        player1 = 0;
        player2 = 0;
        claimant = -1;
        site = -1;
        subtile0 = -1;
        subtile1 = -1;
        subtile2 = -1;
        subtile3 = -1;
        trafficNodePlayer = 0;
    }

    /**
     * Clears a subtile back to -1. Indexes -1 and 5 are ignored, and any other index outside 0 to
     * 4 throws IllegalArgumentException.
     */
    public final void removeSubtile(byte subtile, short value) {
        switch (subtile) {
            case -1:
                break;
            case 5:
                break;
            default:
                // With assertions enabled, a stored id that differs from value fails with the
                // position and both entity descriptions. With assertions disabled, the slot is
                // cleared whatever it held.
                if (!assertionsOff && getSubtile(subtile) != value) {
                    throw new AssertionError(Directions.formatPoint(position) + " Try to remove: " + Building.describeAid(value) + " on subtile " + subtile + " with: " + Building.describeAid(getSubtile(subtile)));
                }

                setSubtile(subtile, (short) -1);
        }
    }
}
