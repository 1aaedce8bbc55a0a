package com.quavezo.ruyudeshuiha.building.structure;

import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.c.level.LevelLoader;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.engine.runner.ThreadedSimulation;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.market.registry.TypeRegistry;
import com.quavezo.ruyudeshuiha.player.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pka.android.bluetooth.GameActivity;
import pka.android.util.Directions;

@RunWith(RobolectricTestRunner.class)
public class J2ProbeTest {
    Simulation sim; Player player;
    void setUp() { org.robolectric.shadows.ShadowLog.stream = System.out;
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).get();
        LevelLoader.context = activity;
        TextUtil.resources = activity.getResources();
        sim = LevelLoader.loadLevel(LevelLoader.loadLevelList().levels[1]).createState(1);
        player = sim.cells[1];
        ThreadedSimulation runner = new ThreadedSimulation();
        runner.attach(sim, 0);
        runner.dispatchEntities();
    }
    boolean hasRes(Site site, int cell) {
        com.quavezo.ruyudeshuiha.tilemap.TileMap g = null;
        for (int dy = -site.capacity; dy <= site.capacity; dy++) for (int dx = -site.capacity; dx <= site.capacity; dx++) {
            if (Math.abs(dx) + Math.abs(dy) > site.capacity) continue;
            int c = cell + (dy << 16) + dx; int tile; try { tile = sim.grid.getTile(c); } catch (RuntimeException e) { continue; }
            if (site instanceof com.quavezo.ruyudeshuiha.building.site.DrillSite ? ((tile >>> 9 & 15) == ((com.quavezo.ruyudeshuiha.building.site.DrillSite) site).resource && (tile >>> 17 & 15) == 0) : sim.grid.isPlainRoad(c)) return true;
        }
        return false;
    }
    BinFirm place(Site site) {
        if (site == Sites.FARM || site == Sites.IRON || site == Sites.CRYSTAL) {
            Stockpile home = player.home; int best = -1, bd = 99; byte br = 0;
            for (int dy = -15; dy <= 15; dy++) for (int dx = -15; dx <= 15; dx++) for (byte rot = 0; rot < 4; rot++) {
                int cell = home.position + 2 * Directions.PACKED_DIRS4[home.rotation] + (dy << 16) + dx; try {
                if (Math.abs(dx) + Math.abs(dy) < bd && player.canPlace(site, cell, rot) && hasRes(site, cell)) { best = cell; bd = Math.abs(dx) + Math.abs(dy); br = rot; } } catch (RuntimeException e) {}
            }
            System.out.println("PROBE res spot " + bd);
            if (best < 0) return null;
            com.quavezo.ruyudeshuiha.ai.RoadPlanner rp = new com.quavezo.ruyudeshuiha.ai.RoadPlanner(); rp.world = player; rp.game = sim;
            System.out.println("PROBE road " + rp.tryBuildRoad(player.home.position, best + Directions.PACKED_DIRS4[br]));
            return player.createUnit(TypeRegistry.specs[site.index], best, br);
        }
        Stockpile home = player.home;
        for (int d = 2; d < 12; d++) for (int sd = 0; sd <= 12; sd++) { int side = (sd + 1) / 2 * (sd % 2 == 0 ? 1 : -1);
        int tip = home.position + d * Directions.PACKED_DIRS4[home.rotation] + side * Directions.PACKED_DIRS4[(home.rotation + 1) % 4];
        for (byte rot = 0; rot < 4; rot++) {
            int cell = tip - Directions.PACKED_DIRS4[rot];
            if (player.canPlace(site, cell, rot)) {
                return player.createUnit(TypeRegistry.specs[site.index], cell, rot);
            }
        }}
        System.out.println("PROBE no room for " + site.index);
        return null;
    }
    int n(Simulation s) { int k = 0; for (Object a : s.agents) k += a != null ? 1 : 0; return k; }
    int owned(byte com) { return player.counters.total[com].peekBack(0); }

    @Test
    public void ai() {
        setUp();
        for (int t = 0; t < 6000; t++) { int clock = sim.queue.now + 100; sim.queue.processUntil(clock); sim.setClock(clock); }
        for (Object o : sim.agents) if (o instanceof BinFirm) { BinFirm f = (BinFirm) o;
            StringBuilder q = new StringBuilder("PROBE AI cell " + f.cell + " " + f.getClass().getSimpleName() + " site " + f.getType().index + " mode " + f.mode);
            for (Object w : sim.agents) if (w instanceof com.quavezo.ruyudeshuiha.agent2.LaborAgent && ((com.quavezo.ruyudeshuiha.agent2.LaborAgent) w).job == f) q.append(" " + w.getClass().getSimpleName() + ":" + ((com.quavezo.ruyudeshuiha.agent2.LaborAgent) w).getState());
            System.out.println(q); }
        for (int c = 1; c <= 2; c++) { StringBuilder b = new StringBuilder("PROBE AI totals " + c); for (byte k = 0; k < Commodities.count; k++) b.append(" " + sim.cells[c].counters.total[k].peekBack(0)); System.out.println(b); }
    }
    @Test public void probe() {
        setUp();
        Site[] sites = {Sites.CEMENT, Sites.FUEL, Sites.STEEL, Sites.SEMICONDUCTOR, Sites.AMMUNITION, Sites.WOODCUTTER, Sites.STONE, Sites.FARM, Sites.CRYSTAL, Sites.ROBOT, Sites.GUARD, Sites.DEFENSE, Sites.MAINTENANCE};Site[] x = {Sites.IRON, Sites.CRYSTAL, Sites.FARM, Sites.ROBOT, Sites.GUARD, Sites.DEFENSE, Sites.MAINTENANCE};
        for (Site s : sites) {
            try {
            setUp();
            for (byte c = 0; c < Commodities.count; c++) player.home.addStock(c, 50);
            int[] before = new int[Commodities.count];
            for (byte c = 0; c < Commodities.count; c++) before[c] = owned(c);
            int agents = n(sim);
            BinFirm f = place(s);
            if (f == null) continue;
            if (f instanceof SlotScheduler) for (byte k = 0; k < 6; k++) ((com.quavezo.ruyudeshuiha.player.VillageScreen) player).onShortBytePair(f.id, k, (byte) 2);
            for (int t = 0; t < 3000; t++) { int clock = sim.queue.now + 100; sim.queue.processUntil(clock); sim.setClock(clock);
 if (t % 3000 == 0) { StringBuilder q = new StringBuilder("PROBE  t" + t + " mode " + f.mode + " ks " + f.kind + "/" + f.outboundBins.length); for (Object o : sim.agents) if (o instanceof com.quavezo.ruyudeshuiha.agent2.LaborAgent && ((com.quavezo.ruyudeshuiha.agent2.LaborAgent) o).job == f) q.append(" " + o.getClass().getSimpleName() + ":" + ((com.quavezo.ruyudeshuiha.agent2.LaborAgent) o).getState()); System.out.println(q); } }
            StringBuilder b = new StringBuilder("PROBE site " + s.index + " at " + (f.position - player.home.position) + " " + f.getClass().getSimpleName() + " mode=" + f.mode + " agents " + agents + "->" + n(sim) + " :");
            for (byte c = 0; c < Commodities.count; c++) b.append(" " + c + ":" + (owned(c) - before[c]));
            System.out.println(b);
            } catch (Throwable e) { System.out.println("PROBE site " + s.index + " threw " + e); e.printStackTrace(System.out); }
        }
    }
}
