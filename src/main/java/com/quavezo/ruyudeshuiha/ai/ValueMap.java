/*
 * Tracks per-kind demand for the AI and writes a one-line trace snapshot of the game. update runs
 * at most once per clock tick. It resets counts, threats, values and peaks, then sums supply
 * (threats) from stored stock and from existing sites. Next it seeds demand for wood, cement,
 * ammunition and robots, and adds demand from every active site's items, with spread recursively
 * passing any value above supply on to input kinds. Finally it turns values into net demand and
 * raises peaks for kinds still in deficit. logSnapshot is static and independent of this state.
 */
package com.quavezo.ruyudeshuiha.ai;

import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.game.commodity.CommodityStock;
import com.quavezo.ruyudeshuiha.game.commodity.CommodityType;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.game.pathing.UnitList;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.structure.Storage;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.help.tooltip.HelpItem;
import com.quavezo.ruyudeshuiha.a.h.a.manufacture.ManufactureWindow;
import pka.android.lowlevel.DebugLog;
import pka.android.trace.TraceLog;

import java.util.Arrays;

public final class ValueMap
{
    public static void logSnapshot(Simulation game)
    {
        try
        {
            Player player;
            Player opponent;
            int[] firmCounts;
            String firmCodes;
            String resourceCodes;
            // Cells 1 and 2 are read as player and opponent, and nothing is logged until both have
            // a home storage.
            player = game.cells[1];
            opponent = game.cells[2];
            if (player.home == null || opponent.home == null)
            {
                return;
            }

            firmCounts = new int[Sites.SITE_COUNT];
            for (BinFirm firm : player.unitTable.items) {
                if (firm != null) {
                    int typeIndex = firm.typeIndex;
                    // Firms with a negative typeIndex are left out of the per-type tally.
                    if (typeIndex >= 0) {
                        firmCounts[typeIndex]++;
                    }
                }
            }
            TraceLog log = TraceLog.instance;
            // Whole seconds, so a clock of 125400 logs as "125".
            String time = Integer.toString(game.clock / 1000);
            int playerBuildings = player.unitTable.countBuildings();
            firmCodes = intsToCodes(firmCounts);
            int opponentActive = opponent.unitTable.countActive();
            int opponentBuildings = opponent.unitTable.countBuildings();
            Storage storage = player.home;
            CommodityType woodType = Commodities.woodType;
            CommodityStock woodStock = storage.stock;
            byte woodId = woodType.id;
            short woodStockValue = woodStock.stock[woodId];
            Storage storage1 = player.home;
            CommodityType cementType = Commodities.cementType;
            CommodityStock cementStock = storage1.stock;
            byte cementId = cementType.id;
            short cementStockValue = cementStock.stock[cementId];
            resourceCodes = shortsToCodes(player.home.stock.stock);
            int playerActivations = player.activationCount;
            int opponentActivations = opponent.activationCount;
            int playerLaunches = player.creationCount;
            int opponentLaunches = opponent.creationCount;
            int orderWindows = ManufactureWindow.shownCount;
            int helpItems = HelpItem.count;
            String rClause = " R:" + intsToCodes(game.grid.scratch);
            log.writeEventPairs("Game", "c", time, "s", " F: " + playerBuildings + "," + firmCodes + " " + opponentActive + "," + opponentBuildings + " " + "C: " + woodStockValue + "," + cementStockValue + "," + resourceCodes + " " + "A: " + playerActivations + "," + opponentActivations + " " + "LC: " + playerLaunches + "," + opponentLaunches + " " + "ODV:" + orderWindows + "," + helpItems + rClause);
            return;
        }
        catch (Throwable againThrowable)
        {
            DebugLog.logWarnException("", againThrowable);
            return;
        }
    }

    private static String intsToCodes(int[] array)
    {
        StringBuilder builder = new StringBuilder();
        for (int i : array) {
            char c;
            // Values 0 to 9 become their digit, and 10 or more become 'X', so {0, 3, 12} encodes
            // as "03X".
            if (i < 10) {
                c = (char) (i + '0');
            } else {
                c = 'X';
            }
            builder.append(c);
        }

        return builder.toString();
    }

    private static String shortsToCodes(short[] array)
    {
        StringBuilder builder = new StringBuilder();
        for (short i : array)
        {
            // Rounds the stock up to tens before encoding. Stock 0 gives '0', stock 1 to 10 gives
            // '1', 37 gives '4', and anything above 90 reaches 10 and becomes 'X'.
            int i1 = (i + 9) / 10;
            char c;
            if (i1 < 10)
            {
                c = (char) (i1 + '0');
            }
            else
            {
                c = 'X';
            }
            builder.append(c);
        }

        return builder.toString();
    }

    private RoadPlanner context;
    /**
     * counts holds active sites per level, threats holds supply per kind, and values holds
     * accumulated demand, which update turns into net demand.
     */
    private byte[] counts;
    private int lastTick;
    public float[] peaks;
    private float[] threats;
    public float[] values;

    /**
     * Leaves every array null, so update and spread need an instance built with a RoadPlanner.
     */
    public ValueMap()
    {
    }

    public ValueMap(RoadPlanner context)
    {
        this.context = context;
        counts = new byte[TypeTable.kindCount];
        threats = new float[TypeTable.kindCount];
        values = new float[TypeTable.kindCount];
        peaks = new float[TypeTable.kindCount];
    }

    /**
     * Every kind gets base demand 1 with peak 5. EMERGENCY adds amount more with peak 5, while
     * VERY_RARE adds 1 with peak 1. For wood at EMERGENCY the total is 1 + 2 = 3.
     */
    private void boostKind(CommodityType kind, int amount)
    {
        spread(kind.id, 1.0F, 5.0F);
        Scarcity level = context.scarcity.scarcityLevels[kind.id];
        if (level == Scarcity.EMERGENCY)
        {
            spread(kind.id, amount, 5.0F);
            return;
        }
        if (level == Scarcity.VERY_RARE)
        {
            spread(kind.id, 1.0F, 1.0F);
        }
    }

    /**
     * Adds amount to the kind's demand and stops with 0 while demand is still at or below supply.
     * Otherwise it raises the peak and recurses into each input kind with the full amount. For
     * supply 2.5, prior demand 2 and amount 1, the excess is 0.5, which is returned and the
     * recursion proceeds. Results of the recursive calls are ignored.
     */
    private float spread(byte kind, float amount, float peak)
    {
        values[kind] += amount;
        float excess = values[kind] - threats[kind];
        if (excess <= 0.0F)
        {
            return 0.0F;
        }
        if (peak > peaks[kind])
        {
            peaks[kind] = peak;
        }

        if (excess > amount)
        {
            excess = amount;
        }

        byte[] areas = context.pieceTypes.neighbors[kind];
        for (byte i : areas) {
            spread(i, amount, peak);
        }

        return excess;
    }

    public final void update()
    {
        // Repeated calls within one clock tick return early and leave the arrays from the earlier
        // call.
        if (lastTick == context.game.clock)
        {
            return;
        }

        lastTick = context.game.clock;
        TypeTable types = context.pieceTypes;
        UnitList units = context.world.unitTable;
        Arrays.fill(counts, (byte) 0);
        Arrays.fill(threats, 0.0F);
        Arrays.fill(values, 0.0F);
        Arrays.fill(peaks, 0.0F);
        int n = units.count;
        BinFirm[] items = units.items;

        for (int i = 0; i < n; i++)
        {
            BinFirm item = items[i];
            // Inactive units and units with typeIndex -2 add nothing to supply or demand.
            if (!item.active || item.typeIndex == -2)
            {
                continue;
            }

            if (item instanceof Storage)
            {
                Storage storage = (Storage) item;
                for (CommodityType ct : Commodities.all)
                {
                    // Each storage contributes stock times weight per commodity, capped at 3. For
                    // example, 200 cement adds about 0.571.
                    threats[ct.id] = (threats[ct.id] + Math.min(3.0F, storage.stock.stock[ct.id] *
                            types.weights[ct.id]));
                }
            }
            else
            {
                Site site = item.getType();
                if (site != null)
                {
                    // A robot site adds supply to the robot kind only and is not tallied in
                    // counts.
                    if (site == Sites.ROBOT)
                    {
                        threats[TypeTable.robotKind] = (1.0F + threats[TypeTable.robotKind]);
                    }
                    else
                    {
                        byte level = site.getLevel();
                        // Level -1 marks a site with no kind, so it adds neither supply nor count.
                        if (level != -1)
                        {
                            threats[level] = (1.0F + threats[level]);
                            counts[level] += 1;
                        }
                    }
                }
            }
        }

        boostKind(Commodities.woodType, 2);
        boostKind(Commodities.cementType, 1);
        spread(Commodities.ammunitionType.id, 1.0F, 0.0F);
        spread(TypeTable.robotKind, 1.0F, 0.0F);

        // Second pass over active units, after supply is complete, so every spread compares
        // against the final threats. Each site pushes its rate into each kind it lists as an item.
        for (int j = 0; j < n; j++)
        {
            BinFirm p2 = items[j];
            if (!p2.active || p2.typeIndex == -2)
            {
                continue;
            }
            Site site2 = p2.getType();
            if (site2 != null)
            {
                byte[] items2 = site2.getItems();
                float rate = site2.getRate();
                if (items2 != null)
                {
                    for (byte type : items2)
                    {
                        spread(type, rate, 0.0F);
                    }
                }
            }
        }

        for (byte k = 0; k < TypeTable.kindCount; k = (byte) (k + 1))
        {
            // After this, values holds net demand: accumulated demand minus supply.
            values[k] = (values[k] - threats[k]);
        }

        for (byte m = 0; m < TypeTable.kindCount; m = (byte) (m + 1))
        {
            if (values[m] > 0.0F)
            {
                // Supply is subtracted a second time here. With net value 2, threat 1 and count 1,
                // the peak rises by 0.5 + 0.05 × 0 = 0.5.
                peaks[m] = (peaks[m] + (0.5F + 0.05F * (values[m] - threats[m] - counts[m])));
            }
        }

    }
}
