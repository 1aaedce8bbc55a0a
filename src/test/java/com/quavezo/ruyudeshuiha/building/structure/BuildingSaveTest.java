package com.quavezo.ruyudeshuiha.building.structure;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.c.level.LevelLoader;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.engine.runner.ThreadedSimulation;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.market.registry.TypeRegistry;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.search.store.SlotStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pka.android.bluetooth.GameActivity;
import pka.android.util.Directions;

/** Buildings of a running simulation go through the save slot codec and come back. */
@RunWith(RobolectricTestRunner.class)
public class BuildingSaveTest {
    private GameActivity activity;
    private Simulation sim;
    private Player player;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GameActivity.class).get();
        LevelLoader.context = activity;
        TextUtil.resources = activity.getResources();
        sim = LevelLoader.loadLevel(LevelLoader.loadLevelList().levels[1]).createState(1);
        player = sim.cells[1];
        // the game's runner wires the simulation's senders before the first tick
        ThreadedSimulation runner = new ThreadedSimulation();
        runner.attach(sim, 0);
        runner.dispatchEntities();
    }

    /** A cell whose entrance opens on the end of the road that leaves the base. */
    private int[] spotAtBaseRoad(Site site) {
        Stockpile home = player.home;
        int tip = home.position + 2 * Directions.PACKED_DIRS4[home.rotation];
        for (byte rot = 0; rot < 4; rot++) {
            int cell = tip - Directions.PACKED_DIRS4[rot];
            if (player.canPlace(site, cell, rot)) {
                return new int[] {cell, rot};
            }
        }
        throw new AssertionError("no room for " + site);
    }

    private BinFirm place(Site site) {
        int[] spot = spotAtBaseRoad(site);
        return player.createUnit(TypeRegistry.specs[site.index], spot[0], (byte) spot[1]);
    }

    private void run(int ticks) {
        sim.queue.processUntil(sim.clock + ticks);
    }

    @Test
    public void buildingsSaveAndLoadThroughTheSlotCodec() {
        BinFirm plant = place(Sites.CEMENT);
        Stockpile home = player.home;
        home.computeBinPosition(Commodities.stoneType.id, (byte) 1);
        home.addStock(Commodities.stoneType.id, 7);
        run(5000);
        SlotStore.INSTANCE.context = activity;
        assertTrue(SlotStore.INSTANCE.saveSlot(sim, 8));
        Simulation back = SlotStore.INSTANCE.loadSlot(8);

        Stockpile loaded = back.cells[1].home;
        assertEquals(home.position, loaded.position);
        assertArrayEquals(home.stock.stock, loaded.stock.stock);
        for (int i = 0; i < home.inboundBins.length; i++) {
            assertEquals(home.inboundBins[i].com, loaded.inboundBins[i].com);
            assertEquals(home.inboundBins[i].priority, loaded.inboundBins[i].priority);
        }
        BinFirm plantBack = (BinFirm) back.grid.getBuilding(plant.position);
        assertTrue(plantBack instanceof Workshop);
        assertEquals(Sites.CEMENT, plantBack.getType());
        assertEquals(plant.staffBins.length, plantBack.staffBins.length);
        assertEquals(plant.inboundBins.length, plantBack.inboundBins.length);
    }
}
