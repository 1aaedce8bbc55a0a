/*
 * Once per game clock value, tallies supply and demand for every commodity over the world's units
 * for which hasWages() holds, and turns them into a Scarcity level per commodity id. Warehouses
 * add their stock. Units of a type with a level add demand through outbound claims. Inbound
 * reservations add demand weighted by the unit's rank, and completed work adds supply back. Wood
 * and cement are graded only from the home depot's stock, and every other commodity from its
 * supply/demand ratio. scarcityLevels changes only after repeated disagreement, except for
 * emergencies, while levels records each update's raw result.
 */
package com.quavezo.ruyudeshuiha.ai;

import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.structure.Depot;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Claim;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Reservation;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.game.commodity.CommodityType;

import java.util.Arrays;

public final class ResourceScarcityTracker {
    /**
     * One bit per commodity id, set for ammunition and fuel; warehouses count these at full stock
     * plus a fixed demand, and every other commodity at a fifth of stock.
     */
    private static final int MASK;
    /**
     * Clock value of the last recompute; updateScarcity returns at once while the clock still
     * equals it, which includes a clock of 0 before any update has run.
     */
    private int lastUpdateTurn;
    private RoadPlanner planner;
    /**
     * Adopted level per commodity id, null until the first recompute; buildBestRoad reads the
     * weight of these entries.
     */
    public Scarcity[] scarcityLevels = new Scarcity[Commodities.count];
    /**
     * Per commodity, how many updates have produced a level different from the adopted one since
     * the two last matched.
     */
    private short[] misses = new short[Commodities.count];
    /**
     * Raw level of the latest update, without the adoption delay.
     */
    private Scarcity[] levels = new Scarcity[Commodities.count];
    /**
     * Supply and demand totals are rebuilt from zero on each recompute and indexed by commodity
     * id.
     */
    private float[] supply = new float[Commodities.count];
    private float[] demand = new float[Commodities.count];


    static {
        MASK = (1 << Commodities.ammunitionType.id) | (1 << Commodities.fuelType.id);
    }

    public ResourceScarcityTracker(RoadPlanner runtime) {
        this.planner = runtime;
    }

    public final void updateScarcity() {
        if (this.lastUpdateTurn != this.planner.game.clock) {
            this.lastUpdateTurn = this.planner.game.clock;
            Arrays.fill(this.supply, 0.0f);
            Arrays.fill(this.demand, 0.0f);
            int count = this.planner.world.unitTable.count;
            BinFirm[] items = this.planner.world.unitTable.items;
            for (int i = 0; i < count; i++) {
                BinFirm piece = items[i];
                // Units without wages contribute nothing at all.
                if (piece.hasWages()) {
                    Site type = piece.getTypeOrNull();
                    if (type == Sites.WAREHOUSE) {
                        Depot depot = (Depot) piece;
                        CommodityType[] commodityTypeArr = Commodities.all;
                        int length = commodityTypeArr.length;
                        for (int i2 = 0; i2 < length; i2++) {
                            CommodityType com = commodityTypeArr[i2];
                            if (((1 << com.id) & MASK) == 0) {
                                float[] fArr = this.supply;
                                byte b = com.id;
                                // Integer division happens before the cast, so a stock of 23 adds
                                // 4 and any stock under 5 adds nothing.
                                fArr[b] = fArr[b] + ((float) (depot.stock.stock[com.id] / 5));
                            } else {
                                float[] fArr2 = this.supply;
                                byte b2 = com.id;
                                // Each warehouse adds its full stock plus a flat 40 of demand, so
                                // one warehouse holding 20 ammunition gives a ratio of 0.5, which
                                // is BALANCED.
                                fArr2[b2] = fArr2[b2] + ((float) depot.stock.stock[com.id]);
                                float[] fArr3 = this.demand;
                                byte b3 = com.id;
                                fArr3[b3] = fArr3[b3] + 40.0f;
                            }
                        }
                    } else {
                        byte level = type.getLevel();
                        // -1 marks a type with no level; otherwise the level is used directly as
                        // the commodity id indexed below.
                        if (level != -1) {
                            // Each outbound claim is one unit of demand, and an active one gives a
                            // quarter of it back as supply.
                            for (Claim r : piece.outboundBins) {
                                float[] fArr4 = this.demand;
                                fArr4[level] = fArr4[level] + 1.0f;
                                if (r.isActive()) {
                                    float[] fArr5 = this.supply;
                                    fArr5[level] = fArr5[level] + 0.25f;
                                }
                            }
                        }
                        // Units with rank -2 or without inbound reservations add no demand here;
                        // ranks -1 to 2 map to a per-reservation weight, and any other rank
                        // throws.
                        if (piece.inboundBins != null && piece.rank != -2) {
                            float orderTicket;
                            // Guard and defense units weigh each rank one step higher than other
                            // units; for example, rank 0 gives 0.5 instead of 0.25.
                            if (type == Sites.GUARD || type == Sites.DEFENSE) {
                                switch (piece.rank) {
                                    case -1:
                                        orderTicket = 0.25f;
                                        break;
                                    case 0:
                                        orderTicket = 0.5f;
                                        break;
                                    case 1:
                                        orderTicket = 0.75f;
                                        break;
                                    case 2:
                                        orderTicket = 1.0f;
                                        break;
                                    default:
                                        throw new IllegalArgumentException();
                                }
                            } else {
                                switch (piece.rank) {
                                    case -1:
                                        orderTicket = 0.125f;
                                        break;
                                    case 0:
                                        orderTicket = 0.25f;
                                        break;
                                    case 1:
                                        orderTicket = 0.5f;
                                        break;
                                    case 2:
                                        orderTicket = 0.75f;
                                        break;
                                    default:
                                        throw new IllegalArgumentException();
                                }
                            }
                            for (Reservation claim : piece.inboundBins) {
                                float[] fArr6 = this.demand;
                                byte b4 = claim.com;
                                fArr6[b4] = fArr6[b4] + orderTicket;
                                // A completed reservation counts as one full unit of supply for
                                // its commodity.
                                if (claim.isDone()) {
                                    float[] fArr7 = this.supply;
                                    byte b5 = claim.com;
                                    fArr7[b5] = fArr7[b5] + 1.0f;
                                }
                            }
                        }
                    }
                }
            }
            Depot home = this.planner.world.home;
            CommodityType[] commodityTypeArr2 = Commodities.all;
            int length2 = commodityTypeArr2.length;
            for (int i3 = 0; i3 < length2; i3++) {
                CommodityType com2 = commodityTypeArr2[i3];
                byte b6 = com2.id;
                Scarcity s;
                // Wood and cement ignore the tallies and use only home depot stock; for example,
                // 35 falls in [20,50) and becomes RARE. Only these two commodities can reach
                // EMERGENCY.
                if (com2 == Commodities.woodType || com2 == Commodities.cementType) {
                    short stock = this.planner.world.home.stock.stock[com2.id];
                    if (stock < 10) {
                        s = Scarcity.EMERGENCY;
                    } else if (stock < 20) {
                        s = Scarcity.VERY_RARE;
                    } else if (stock < 50) {
                        s = Scarcity.RARE;
                    } else if (stock < 100) {
                        s = Scarcity.BALANCED;
                    } else if (stock < 200) {
                        s = Scarcity.SURPLUS;
                    } else {
                        s = Scarcity.OVERFLOW;
                    }
                } else {
                    float ratio;
                    // No demand at all counts as exactly balanced instead of dividing by zero.
                    if (this.demand[b6] == 0.0f) {
                        ratio = 1.0f;
                    } else {
                        ratio = this.supply[b6] / this.demand[b6];
                    }
                    if (b6 == Commodities.ammunitionType.id || b6 == Commodities.fuelType.id) {
                        CommodityType commodityType = Commodities.all[b6];
                        short[] homeStock = home.stock.stock;
                    }
                    // The bounds are inclusive: a ratio of exactly 0.4 is RARE, and exactly 1.0 is
                    // BALANCED.
                    if (ratio <= 0.05f) {
                        s = Scarcity.VERY_RARE;
                    } else if (ratio <= 0.4f) {
                        s = Scarcity.RARE;
                    } else if (ratio <= 1.0f) {
                        s = Scarcity.BALANCED;
                    } else if (ratio <= 3.0f) {
                        s = Scarcity.SURPLUS;
                    } else {
                        s = Scarcity.OVERFLOW;
                    }
                }
                // a changed level is only taken over after several updates, except emergencies
                if (s == Scarcity.EMERGENCY || this.scarcityLevels[b6] == null
                        || s != this.scarcityLevels[b6] && this.misses[b6]++ >= 5) {
                    // misses is post-incremented, so a differing level is adopted on the sixth
                    // differing update since the last match: counts 0 to 4 fail and 5 passes. A
                    // first level or an EMERGENCY is taken at once and does not count.
                    this.scarcityLevels[b6] = s;
                }
                // This reset covers both a fresh adoption and an update that agrees with the
                // current level, so the delay starts over.
                if (this.scarcityLevels[b6] == s) {
                    this.misses[b6] = 0;
                }
                this.levels[b6] = s;
            }
        }
    }
}
