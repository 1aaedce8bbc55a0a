/*
 * Holds a level's map origin, integer data and tile list, writes and reads them in a fixed order,
 * and builds a running Simulation from them. After reading, a loader fills the transient
 * displayName and showAlert, and createState uses both. showAlert decides which controller human
 * slots get, and displayName goes to the Simulation. After handing each tile to its player,
 * createState seeds every player's commodity counters from the current state of its units.
 */
package com.quavezo.ruyudeshuiha.c.level;

import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.game.pathing.UnitList;
import com.quavezo.ruyudeshuiha.tutorial.TutorialController;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.structure.Storage;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Claim;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Reservation;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.player.VillageScreen;
import com.quavezo.ruyudeshuiha.ai.CityPlanner;
import com.quavezo.ruyudeshuiha.game.commodity.CommodityType;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.util.buffer.ShortRingBuffer;

import java.io.IOException;

public class LevelData implements Serializable2 {
    /**
     * Ten factors that rise by 0.2 from 0 to 1 over the first six entries and then stay at 1.
     */
    public static final float[] difficultyCurve;
    public static final Schema TYPE;

    /**
     * Not serialized; the loader sets it from the level info and createState passes it to the
     * Simulation.
     */
    public transient String displayName;
    private byte flags1;
    public short originX;
    public short originY;
    public int[] data;
    public Tile[] tiles;
    /**
     * Not serialized; the loader copies the level id here, and createState compares it with zero.
     */
    public transient int showAlert;

    static {
        difficultyCurve = new float[]{0F, 0.2F, 0.4F, 0.6F, 0.8F, 1F, 1F, 1F, 1F, 1F};
        TYPE = new LevelDataType(LevelData.class);
    }

    /**
     * Package-private no-arg constructor used by LevelDataType.create; every field keeps its
     * default until read fills it.
     */
    LevelData() {
        this((byte) 0);
    }

    private LevelData(final byte unused) {
    }

    public LevelData(final short originX, final short originY, final int[] data, final Tile[] tiles) {
        this.originX = originX;
        this.originY = originY;
        this.data = data;
        this.tiles = tiles;
    }

    /**
     * Slot 0 of the player array stays null, slots 1 to humanCount get human controllers and the
     * remaining slots get CityPlanner AIs. For example, three tiles and humanCount 1 give [null,
     * human, CityPlanner, CityPlanner].
     */
    public final Simulation createState(final int humanCount) {
        final Player[] players = new Player[this.tiles.length + 1];
        for (int i = 1; i < players.length; ++i) {
            if (i <= humanCount) {
                // Level 0 is played with the tutorial controller.
                boolean showAlert;
                if (this.showAlert == 0) {
                    showAlert = true;
                } else {
                    showAlert = false;
                }
                if (showAlert) {
                    players[i] = new TutorialController();
                }
                else {
                    players[i] = new VillageScreen();
                }
            }
            else {
                players[i] = new CityPlanner();
            }
        }
        // The flag is true only when there are exactly two humans.
        final Simulation simulation = new Simulation(this.originX, this.originY, this.data, players, humanCount == 2, this.showAlert, this.displayName);
        for (int j = 0; j < this.tiles.length; ++j) {
            // Tile j is handed to cells[1 + j], the same offset that was used to fill the player
            // array.
            simulation.cells[1 + j].handleEvent(this.tiles[j]);
        }
        // Seed each player's commodity counters with the amounts held by its units.
        final Player[] cells = simulation.cells;
        // Null cells are skipped.
        for (int length = cells.length, k = 0; k < length; ++k) {
            final Player player = cells[k];
            if (player != null) {
                // Refreshed before the per-commodity scan below reads the table's count and items.
                player.unitTable.refresh();
                final CommodityType[] all = Commodities.all;
                for (int commodityTypeCount = all.length, l = 0; l < commodityTypeCount; ++l) {
                    final CommodityType commodityType = all[l];
                    final ShortRingBuffer shortRingBuffer = player.counters.total[commodityType.id];
                    final UnitList unitTable = player.unitTable;
                    final byte id = commodityType.id;
                    // Each done inbound reservation and each active outbound claim of this
                    // commodity adds one, and Storage units add their stock. For example, 2 done
                    // reservations, 1 active claim and 5 stored units give 8. The compound +=
                    // narrows to short, so a sum above 32767 wraps to a negative value.
                    short total = 0;
                    for (int unitIndex = 0; unitIndex < unitTable.count; ++unitIndex) {
                        final BinFirm binFirm = unitTable.items[unitIndex];
                        if (binFirm.inboundBins != null) {
                            final Reservation[] inboundBins;
                            final int inboundCount = (inboundBins = binFirm.inboundBins).length;
                            for (int inIndex = 0; inIndex < inboundCount; ++inIndex) {
                                final Reservation reservation = inboundBins[inIndex];
                                if (reservation.com == id && reservation.isDone()) {
                                    total += 1;
                                }
                            }
                        }
                        if (binFirm.outboundBins != null) {
                            final Claim[] outboundBins;
                            final int outboundCount = (outboundBins = binFirm.outboundBins).length;
                            for (int outIndex = 0; outIndex < outboundCount; ++outIndex) {
                                final Claim claim = outboundBins[outIndex];
                                if (claim.com == id && claim.isActive()) {
                                    total += 1;
                                }
                            }
                        }
                        if (binFirm instanceof Storage) {
                            total += ((Storage) binFirm).stock.stock[id];
                        }
                    }
                    // Only the slot at the buffer's current head is written, and head is not
                    // advanced.
                    shortRingBuffer.slots[shortRingBuffer.head] = total;
                }
            }
        }
        return simulation;
    }

    @Override
    public final void write(final OutputWriter outputWriter) throws IOException {
        // This order must match read: origin x, origin y, data, the flags byte, then the tile
        // array.
        outputWriter.output.writeShort(this.originX);
        outputWriter.output.writeShort(this.originY);
        outputWriter.writeInts(this.data);
        outputWriter.output.write(this.flags1);
        outputWriter.writeArray(this.tiles, Tile.class);
    }

    @Override
    public final void read(final InputReader inputReader, final int n) throws IOException {
        // Mirrors write's order; displayName and showAlert are left for the loader to set.
        this.originX = inputReader.input.readShort();
        this.originY = inputReader.input.readShort();
        this.data = inputReader.readInts(null);
        this.flags1 = inputReader.input.readByte();
        this.tiles = (Tile[]) inputReader.readArray(Tile.TYPE, null);
    }
}
