/*
 * Keeps a sparse layer of ExtendedTile records over the inherited int tile grid, with one slot per
 * position in tiles2 that stays null until a position needs extra state. obtainTile creates a
 * record on demand from a StackPool sized to about a third of the map. removeTileIfEmpty returns
 * the record once its players, site and subtiles are back to their defaults, so writers such as
 * sendIntBytes call the two in that order. canStep combines the packed tile bits with a record's
 * per-player values to decide whether a step in a direction onto a position is allowed for a
 * player.
 */
package com.quavezo.ruyudeshuiha.client.map;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.map.tile.PlayerOccupancy;
import com.quavezo.ruyudeshuiha.map.tile.TileFlags;
import com.quavezo.ruyudeshuiha.map.tile.TileMap;
import com.quavezo.ruyudeshuiha.remote.message.GroupMessageHandler;

import pka.android.input.view.EventFactory;
import pka.android.util.Directions;
import pka.util.pool2.StackPool;

public class ExtendedTileMap extends TileMap implements GroupMessageHandler {
    private static boolean assertionsOff = !ExtendedTileMap.class.desiredAssertionStatus();
    private transient StackPool tilePool;
    private ExtendedTile[] tiles2;

    public final PlayerOccupancy getOccupancy(int pos) {
        return this.getTile2(pos);
    }

    /**
     * Leaves tiles2 and the pool null, so setData must run before any tile lookup.
     */
    public ExtendedTileMap(byte skipInit) {
    }

    public ExtendedTileMap() {
        setData(5, 5, new int[25]);
    }

    /**
     * Cloning keeps later writes to the caller's array out of the map.
     */
    public final void setDataCopy(int width, int height, int[] tiles) {
        setData(width, height, (int[]) tiles.clone());
    }

    public final void setData(int width, int height, int[] tiles) {
        super.setData(width, height, tiles);
        // For a 5 by 5 map this is 25 * 0.33 = 8.25, truncated to 8, plus 50, giving 58 pooled
        // records.
        int cacheSize = (int) (width * height * 0.33f) + 50;
        ExtendedTile[] data = new ExtendedTile[cacheSize];
        for (int i = 0; i < cacheSize; i++)
            data[i] = new ExtendedTile();
        this.tilePool = new StackPool(data, cacheSize);
        // Each call builds a new pool and an all-null slot array, which drops every record held
        // before.
        this.tiles2 = new ExtendedTile[width * height];
    }

    public final void sendIntPair(int index, int newValue) {
        setTile(index, newValue);
    }

    public final void sendIntBytes(int pos, byte player1, byte player2, byte claimant, byte trafficPlayer) {
        // The record is created if absent and freed again afterwards when everything is empty, so
        // sending zeros for an otherwise empty position leaves no record behind.
        ExtendedTile etile = obtainTile(pos);
        etile.player1 = player1;
        etile.player2 = player2;
        etile.claimant = claimant;
        etile.trafficNodePlayer = trafficPlayer;
        removeTileIfEmpty(pos);
    }

    public final short updatePassableDirs(int pos) {
        ExtendedTile etile = getTile2(pos);
        // Returns the site id, or -1 when the position has no record.
        return etile == null ? -1 : etile.site;
    }

    // Positions hold y in the high 16 bits and x in the low 16 bits
    public final ExtendedTile getTile2(int pos) {
        // For width 5, y 2 and x 3 the index is 5 * 2 + 3 = 13. No bounds check is made here.
        return tiles2[width * (pos >> 16) + (short) pos];
    }

    public final byte getSubtile(int pos, byte player) {
        ExtendedTile etile = getTile2(pos);
        // A position with no record reports 0.
        return etile == null ? 0 : etile.getPlayerValue(player);
    }

    public final ExtendedTile obtainTile(int pos) {
        // Sentinel position that has no tile
        if (pos == -268435457) {
            return null;
        } else {
            if (!assertionsOff && !isValidIndex(pos)) {
                throw new AssertionError("Out of map: " + Directions.formatPoint(pos));
            } else {
                int i = (short) pos + width * (pos >> 16);
                if (tiles2[i] != null) {
                    return tiles2[i];
                } else {
                    ExtendedTile[] slots = this.tiles2;
                    // Records enter the pool either freshly constructed or reset, so only position
                    // needs setting here.
                    ExtendedTile ext = (ExtendedTile) tilePool.acquire();
                    ext.position = pos;
                    slots[i] = ext;
                    return ext;
                }
            }
        }
    }

    public final void removeTileIfEmpty(int pos) {
        int index = (short) pos + width * (pos >> 16);
        ExtendedTile etile = tiles2[index];
        // claimant and trafficNodePlayer are not checked, so a record holding only those values is
        // still freed.
        if (etile != null && 0 == etile.player1 && 0 == etile.player2 && -1 == etile.site && -1 == etile.subtile0 && -1 == etile.subtile1 && -1 == etile.subtile2 && -1 == etile.subtile3) {
            tiles2[index] = null;
            tilePool.release(etile);
            // Clears every field but position, so a later obtainTile receives an empty record.
            etile.reset();
        }
    }

    public final boolean isSubtileSet(int pos, byte subtile) {
        ExtendedTile tile = getTile2(pos);
        return tile != null && tile.hasOtherPlayer(subtile);
    }

    public final boolean canStep(int pos, byte dir, byte targetPlayer) {
        boolean allowed = false;
        // Positions outside the map return false instead of asserting.
        if (isValidIndex(pos)) {
            // Besides the type 11 rule, the packed tile must not be flagged blocked by TileFlags
            // and must have 0 in bits 17 to 20.
            int tile = this.getTile(pos);
            // Tile type 11 owned by the target player blocks the step
            if (!TileFlags.isBlocked(tile) &&
                    (this.getTile(pos) >>> 17 & 15) == 0 &&
                    ((byte) (tile >>> 9 & 15) != 11 ||
                    (byte) (tile >>> 13 & 15) != targetPlayer)) {
                ExtendedTile etile = this.getTile2(pos);
                // When a record exists, its traffic node must be unset or owned by targetPlayer.
                // Unless dir is -1, other players' values must not use dir or the direction two
                // steps round; for dir 1 this tests 1<<1 | 1<<3 = 10. The player's own value
                // together with dir must also have at most one bit set, unless no other player is
                // present.
                if (etile == null || (etile.trafficNodePlayer == 0 || etile.trafficNodePlayer == targetPlayer) && (dir == -1 || (etile.getOtherValue(targetPlayer) & (1 << dir | 1 << (dir + 2) % 4)) == 0 && ((byte) Integer.bitCount(etile.getPlayerValue(targetPlayer) | (1 << dir)) <= 1 || !etile.hasOtherPlayer(targetPlayer)))) {
                    byte connections = (byte) (this.getTile(pos) & 31);
                    // Zero connections always pass, as does dir -1 with an even number of set
                    // bits, such as 3, which has two.
                    if (connections == 0 || dir == -1 && (byte) Integer.bitCount(connections) % 2 == 0) {
                        allowed = true;
                    } else {
                        byte mask = EventFactory.rotateNibble((byte) 9, dir);
                        // Otherwise the connections must equal the rotated mask or its complement
                        // within the low four bits.
                        if (connections == mask || connections == (~mask & 15)) {
                            allowed = true;
                        }
                    }
                }
            }
        }
        return allowed;
    }

    public final void dumpTile(int pos) {
        // Prints the base tile first, then the record's position, traffic player, site entity and
        // its four subtile entities.
        super.dumpTile(pos);
        ExtendedTile etile = getTile2(pos);
        if (etile != null) {
            System.out.println("CExtendedTile.dump() " + Directions.formatPoint(etile.position));
            System.out.println("   trafficNodePlayer: " + etile.trafficNodePlayer);
            System.out.println("   site: " + etile.countPlayers());
            for (byte index = 0; index < 4; index++)
                System.out.println("  subtile" + index + ": " + GameClient.instance.simulation.getEntity(etile.getSubtile(index)));
        }
        GameClient client = GameClient.instance;
    }
}
