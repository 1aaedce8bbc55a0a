/*
 * Exercises buildings in a live simulation from ShippedLevel, acting for side cells[1]. Sites and
 * workshops go at the end of the road that leaves the side's home Stockpile. The event queue then
 * advances by whole tick spans, and the tests inspect the grid, staff orders, stock and commodity
 * totals. The cases cover construction, carriers that follow a road laid afterwards, production
 * that waits for its inputs, a save and load round trip through SlotStore, and the refusals of the
 * placement command. setUp builds a new simulation for each test.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Order;
import com.quavezo.ruyudeshuiha.c.error.GameException;
import com.quavezo.ruyudeshuiha.c.level.LevelLoader;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.market.registry.TypeRegistry;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.player.VillageScreen;
import com.quavezo.ruyudeshuiha.search.store.SlotStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pka.android.bluetooth.GameActivity;
import pka.android.util.Directions;
import pka.util.ai.search.grid.GridPath;

/** Buildings in a running simulation of a shipped level, one human side against the computer. */
@RunWith(RobolectricTestRunner.class)
public class BuildingJobsTest {
    private GameActivity activity;
    private Simulation sim;
    private Player player;

    @Before
    public void setUp() {
        sim = ShippedLevel.start();
        activity = LevelLoader.context;
        // Every test acts for cells[1], the human side of the shipped level.
        player = sim.cells[1];
    }

    /** A cell whose entrance opens on the end of the road that leaves the base. */
    private int[] spotAtBaseRoad(Site site) {
        Stockpile home = player.home;
        // Cells are packed as y << 16 | x and PACKED_DIRS4 holds the offset for one step, so the
        // tip lies two steps out from home in the direction home faces.
        int tip = home.position + 2 * Directions.PACKED_DIRS4[home.rotation];
        for (byte rot = 0; rot < 4; rot++) {
            // The cell one step back from the tip, against rotation rot, so that a building facing
            // rot opens onto the tip; the first rotation that canPlace accepts is used.
            int cell = tip - Directions.PACKED_DIRS4[rot];
            if (player.canPlace(site, cell, rot)) {
                return new int[] {cell, rot};
            }
        }
        throw new AssertionError("no room for " + site);
    }

    private BinFirm place(Site site) {
        int[] spot = spotAtBaseRoad(site);
        // createUnit puts up a finished building at once, with its spec looked up by site index,
        // whereas createRoute in the tests below starts a ConstructionSite.
        return player.createUnit(TypeRegistry.specs[site.index], spot[0], (byte) spot[1]);
    }

    private void run(int ticks) {
        // Runs queued events up to the given number of ticks past the simulation clock.
        sim.queue.processUntil(sim.clock + ticks);
    }

    private int owned(byte com) {
        // peekBack(0) gives the latest value of the side's total counter for that commodity.
        return player.counters.total[com].peekBack(0);
    }

    @Test
    public void aConstructionSiteHiresABuilderCollectsItsMaterialsAndBecomesItsBuilding() {
        int[] spot = spotAtBaseRoad(Sites.FUEL);
        ConstructionSite site = player.createRoute(Sites.FUEL, spot[0], (byte) spot[1]);
        boolean hired = false;
        Building built = site;
        // Up to 400 rounds of 1000 ticks, ending once the grid holds something other than the site
        // at the spot; hired records whether any staff order ever had an agent.
        for (int t = 0; t < 400 && built == site; t++) {
            run(1000);
            for (Order order : site.staffBins) {
                hired |= order.agent != null;
            }
            built = sim.grid.getBuilding(spot[0]);
        }
        assertTrue(hired);
        assertTrue(built instanceof Workshop);
        assertEquals(Sites.FUEL, ((Workshop) built).getType());
    }

    @Test
    public void aRoadLaidLaterUpToASiteEntranceLeadsItsCarriersIn() {
        Stockpile home = player.home;
        int d = Directions.PACKED_DIRS4[home.rotation], tip = home.position + 2 * d;
        // Adding 2 to the rotation modulo 4 turns the site back toward home, so rotation 1 gives
        // 3; the site stands 7 steps past the tip.
        ConstructionSite site = player.createRoute(Sites.CEMENT, tip + 7 * d, (byte) ((home.rotation + 2) % 4));
        GridPath road = new GridPath(8);
        for (int i = 0; i < 7; i++) {
            // The road covers the 7 cells from the tip up to the cell just before the site, at tip
            // + 7 * d.
            road.add(tip + i * d);
        }
        assertTrue(player.claimPath(road));
        for (int t = 0; t < 100 && sim.grid.getBuilding(site.position) == site; t++) {
            run(1000);
        }
        assertTrue(sim.grid.getBuilding(site.position) instanceof Workshop);
    }

    @Test
    public void aWorkshopProducesOnlyOnceCarriersBroughtAllItsInputs() {
        byte iron = Commodities.ironType.id, fuel = Commodities.fuelType.id, steel = Commodities.steelType.id;
        player.home.addStock(iron, -999);
        // Takes 999 of iron and fuel from home, so the plant can be supplied only by the single
        // units added later.
        player.home.addStock(fuel, -999);
        BinFirm plant = place(Sites.STEEL);
        int before = owned(steel);
        player.home.addStock(iron, 1);
        // Waits until the carriers have delivered the one unit of iron to the plant.
        for (int t = 0; t < 100 && !plant.hasStored(iron); t++) {
            run(1000);
        }
        assertTrue(plant.hasStored(iron));
        // After 10000 more ticks with iron but no fuel there is still no new steel, and mode stays
        // at -1.
        run(10000);
        assertEquals(before, owned(steel));
        assertEquals(-1, plant.mode);

        // One unit of fuel completes the inputs, and the total of steel must then rise by exactly
        // one.
        player.home.addStock(fuel, 1);
        for (int t = 0; t < 100 && owned(steel) == before; t++) {
            run(1000);
        }
        assertEquals(before + 1, owned(steel));
    }

    @Test
    public void buildingsSaveAndLoadThroughTheSlotCodec() {
        BinFirm plant = place(Sites.CEMENT);
        Stockpile home = player.home;
        // Gives home a stone bin and some stock, so the round trip has values beyond the defaults
        // to compare.
        home.computeBinPosition(Commodities.stoneType.id, (byte) 1);
        home.addStock(Commodities.stoneType.id, 7);
        run(5000);
        // SlotStore needs the activity as its context before saving to slot 8 and reading that
        // slot back.
        SlotStore.INSTANCE.context = activity;
        assertTrue(SlotStore.INSTANCE.saveSlot(sim, 8));
        Simulation back = SlotStore.INSTANCE.loadSlot(8);

        Stockpile loaded = back.cells[1].home;
        assertEquals(home.position, loaded.position);
        assertArrayEquals(home.stock.stock, loaded.stock.stock);
        // Compares the bins index by index, both by commodity and by priority.
        for (int i = 0; i < home.inboundBins.length; i++) {
            assertEquals(home.inboundBins[i].com, loaded.inboundBins[i].com);
            assertEquals(home.inboundBins[i].priority, loaded.inboundBins[i].priority);
        }
        // The loaded grid must hold a building at the same position as the original plant.
        BinFirm plantBack = (BinFirm) back.grid.getBuilding(plant.position);
        assertTrue(plantBack instanceof Workshop);
        assertEquals(Sites.CEMENT, plantBack.getType());
        assertEquals(plant.staffBins.length, plantBack.staffBins.length);
        assertEquals(plant.inboundBins.length, plantBack.inboundBins.length);
    }

    /** The side's placement command, as the build tool sends it: a taken cell and the map's edge are refused. */
    @Test
    public void thePlacementCommandRefusesATakenCellAndOneOffTheMap() {
        int[] spot = spotAtBaseRoad(Sites.CEMENT);
        VillageScreen side = (VillageScreen) player;
        // Sends the command as the build tool does, with the cell, the site index and the
        // rotation.
        side.onIntBytePair(spot[0], Sites.CEMENT.index, (byte) spot[1]);
        assertTrue(sim.grid.getBuilding(spot[0]) instanceof ConstructionSite);
        // Three cells to refuse: the spot just taken, its neighbour one column over, and a cell
        // whose high half 0x7fff is a row far beyond the map while the low half keeps the spot's
        // column.
        int[] refused = {spot[0], spot[0] + 1, 0x7fff0000 | (short) spot[0]};
        for (int cell : refused) {
            try {
                side.onIntBytePair(cell, Sites.CEMENT.index, (byte) spot[1]);
                throw new AssertionError(Integer.toHexString(cell));
            } catch (GameException refusedPlacement) {
                // refused before anything was placed
            }
        }
        // The neighbour is still empty, which shows the refused command placed nothing there.
        assertEquals(null, sim.grid.getBuilding(spot[0] + 1));
    }
}
