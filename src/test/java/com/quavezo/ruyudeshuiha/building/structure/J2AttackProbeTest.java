package com.quavezo.ruyudeshuiha.building.structure;

import com.quavezo.ruyudeshuiha.agent.Agent;
import com.quavezo.ruyudeshuiha.agent2.LaborAgent;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.market.registry.TypeRegistry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import pka.android.util.Directions;

@RunWith(RobolectricTestRunner.class)
public class J2AttackProbeTest {
    @Test public void probe() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        SiteWorkTest w = new SiteWorkTest(); w.setUp();
        com.quavezo.ruyudeshuiha.engine.Simulation sim = (com.quavezo.ruyudeshuiha.engine.Simulation) get(w, "sim");
        com.quavezo.ruyudeshuiha.player.Player p = sim.cells[1];
        p.home.addStock(Commodities.ammunitionType.id, 20);
        int tip = p.home.position + 2 * Directions.PACKED_DIRS4[p.home.rotation];
        BinFirm post = null;
        for (byte rot = 0; rot < 4 && post == null; rot++) if (p.canPlace(Sites.GUARD, tip - Directions.PACKED_DIRS4[rot], rot)) post = p.createUnit(TypeRegistry.specs[Sites.GUARD.index], tip - Directions.PACKED_DIRS4[rot], rot);
        run(sim, 50000);
        BinFirm target = null;
        for (int d = 3; d < 10 && target == null; d++) for (int dx = -d; dx <= d && target == null; dx++) for (byte rot = 0; rot < 4 && target == null; rot++) {
            int cell = tip + ((d - Math.abs(dx)) << 16) + dx;
            if (p.canPlace(Sites.CEMENT, cell, rot)) target = sim.cells[2].createUnit(TypeRegistry.specs[Sites.CEMENT.index], cell, rot);
        }
        System.out.println("PROBE target " + target + " progress " + target.progress + "/" + target.limit);
        System.out.println("PROBE dispatch " + p.dispatchAttack(target.position, 2, false));
        for (int t = 0; t < 40; t++) { run(sim, 5000);
            Building b = sim.grid.getBuilding(target.position);
            StringBuilder q = new StringBuilder("PROBE t" + t + " " + b + " cell " + (b == null ? -1 : b.cell) + " prog " + (b == null ? -1 : b.progress));
            for (Agent a : sim.agents) if (a instanceof LaborAgent && ((LaborAgent) a).job == post) q.append(" " + ((LaborAgent) a).getState() + "@" + Directions.manhattanDistance(((LaborAgent) a).position, target.position));
            System.out.println(q); }
    }
    static Object get(Object o, String f) { try { java.lang.reflect.Field x = o.getClass().getDeclaredField(f); x.setAccessible(true); return x.get(o); } catch (Exception e) { throw new RuntimeException(e); } }
    static void run(com.quavezo.ruyudeshuiha.engine.Simulation sim, int ticks) { for (int t = 0; t < ticks; t += 100) { int clock = sim.queue.now + 100; sim.queue.processUntil(clock); sim.setClock(clock); } }
}
