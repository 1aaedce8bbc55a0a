/*
 * Runs specialised sites in the shared ShippedLevel simulation for side 1: a farm and an iron
 * driller on spots found by scanning the map, guard posts, the robot factory, a maintenance
 * station, an unreachable warehouse and a ruin. Time advances in 100-tick steps that also set the
 * simulation clock. Results are read from the agent list, commodity totals, building states and
 * the grid. Several tests fail on any sphdeb log entry at error level or above, so a failure that
 * the simulation only logs still fails the test.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.agent.Agent;
import com.quavezo.ruyudeshuiha.agent2.LaborAgent;
import com.quavezo.ruyudeshuiha.agent2.WorkState;
import com.quavezo.ruyudeshuiha.agent2.WorkTask;
import com.quavezo.ruyudeshuiha.agent2.Worker;
import com.quavezo.ruyudeshuiha.agent2.WorkerState;
import com.quavezo.ruyudeshuiha.ai.RoadPlanner;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.market.registry.TypeRegistry;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.player.VillageScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import android.util.Log;

import pka.android.util.Directions;

/** Farm, guardhouse, robot factory and ruins in a running simulation of a shipped level. */
@RunWith(RobolectricTestRunner.class)
public class SiteWorkTest {
    private Simulation sim;
    private Player player;

    @Before
    public void setUp() {
        sim = ShippedLevel.start();
        player = sim.cells[1];
    }

    private void run(int ticks) {
        // Steps of 100 ticks from queue.now, each followed by setClock so the clock keeps pace
        // with the queue; a span that is not a multiple of 100 rounds up, so 150 runs two steps,
        // 200 ticks in all.
        for (int t = 0; t < ticks; t += 100) {
            int clock = sim.queue.now + 100;
            sim.queue.processUntil(clock);
            sim.setClock(clock);
        }
    }

    private int owned(byte com) {
        return player.counters.total[com].peekBack(0);
    }

    /** Placed where the road leaving the base ends, as the existing building tests do. */
    private BinFirm placeAtBaseRoad(Site site) {
        // The same tip as in BuildingJobsTest: two steps out from home in the direction home
        // faces.
        int tip = player.home.position + 2 * Directions.PACKED_DIRS4[player.home.rotation];
        for (byte rot = 0; rot < 4; rot++) {
            if (player.canPlace(site, tip - Directions.PACKED_DIRS4[rot], rot)) {
                return player.createUnit(TypeRegistry.specs[site.index], tip - Directions.PACKED_DIRS4[rot], rot);
            }
        }
        throw new AssertionError("no room for " + site);
    }

    /** Joins the spot to the base by a road, places the site there and waits for its commodity. */
    private void joinedByRoadItsTwoRobotsBringHome(Site site, int spot, byte rot, byte com, int tries) {
        RoadPlanner roads = new RoadPlanner();
        roads.world = player;
        roads.game = sim;
        // The road runs from home to the cell one step from the spot in direction rot, the cell
        // the building's entrance opens onto.
        assertTrue(roads.tryBuildRoad(player.home.position, spot + Directions.PACKED_DIRS4[rot]));
        BinFirm firm = player.createUnit(TypeRegistry.specs[site.index], spot, rot);
        int before = owned(com);
        // Up to the given number of rounds of 5000 ticks, ending as soon as the side's total of
        // the commodity rises; the firm must then have exactly two staff.
        for (int t = 0; t < tries && owned(com) == before; t++) {
            run(5000);
        }
        assertEquals(2, staff(firm).size());
        assertTrue(owned(com) > before);
    }

    private List<LaborAgent> staff(BinFirm firm) {
        // Scans every agent in the simulation and keeps the LaborAgents whose job is this firm.
        List<LaborAgent> staff = new ArrayList<LaborAgent>();
        for (Agent a : sim.agents) {
            if (a instanceof LaborAgent && ((LaborAgent) a).job == firm) {
                staff.add((LaborAgent) a);
            }
        }
        return staff;
    }

    private int units() {
        // Counts the side's LaborAgents; the robot factory test compares this count before and
        // after production.
        int n = 0;
        for (Agent a : sim.agents) {
            n += a instanceof LaborAgent && ((LaborAgent) a).cell == 1 ? 1 : 0;
        }
        return n;
    }

    @Test
    public void farmersSowAndHarvestPlant() {
        // The nearest spot with free arable land in range, joined to the base by a road first.
        int tip = player.home.position + 2 * Directions.PACKED_DIRS4[player.home.rotation];
        // The site's capacity serves as the radius of its range, and best starts at 99, above any
        // distance the scan can reach.
        int r = Sites.FARM.capacity, spot = -1, best = 99;
        byte rot = 0;
        // Tries every offset up to 9 from the tip in each axis, with all four rotations; dy << 16
        // moves by rows and dx by columns.
        for (int dy = -9; dy <= 9; dy++) for (int dx = -9; dx <= 9; dx++) for (byte d = 0; d < 4; d++) {
            int cell = tip + (dy << 16) + dx;
            // A candidate must be strictly closer than the best so far and must also pass
            // canPlace.
            if (Math.abs(dx) + Math.abs(dy) >= best || !player.canPlace(Sites.FARM, cell, d)) continue;
            // Walks the diamond in which |x| + |y| <= r; with r = 2 and y = 1, x runs from -1 to
            // 1.
            for (int y = -r; y <= r; y++) for (int x = Math.abs(y) - r; x <= r - Math.abs(y); x++) {
                // A cell in range on which isPlainRoad holds qualifies the spot; spot stays -1 if
                // no candidate qualifies.
                if (sim.grid.isPlainRoad(cell + (y << 16) + x) && Math.abs(dx) + Math.abs(dy) < best) {
                    spot = cell;
                    rot = d;
                    best = Math.abs(dx) + Math.abs(dy);
                }
            }
        }
        joinedByRoadItsTwoRobotsBringHome(Sites.FARM, spot, rot, Commodities.plantType.id, 60);
    }

    @Test
    public void guardsStayOnGuardAndUseAmmunition() {
        byte ammo = Commodities.ammunitionType.id;
        // Ten rounds of ammunition at home, so the guards have something to use up.
        player.home.addStock(ammo, 10);
        BinFirm post = placeAtBaseRoad(Sites.GUARD);
        int before = owned(ammo);
        // 100000 ticks to staff the post, settle the guards and let them draw on the ammunition.
        run(100000);
        List<LaborAgent> guards = staff(post);
        assertEquals(2, guards.size());
        for (LaborAgent g : guards) {
            assertEquals(WorkerState.Guarding.state, g.getState());
        }
        assertTrue(owned(ammo) < before);
    }

    @Test
    public void guardsOfAPostTheEnemyTakes_restingOrEngaged_leaveItAndTheGameGoesOn() {
        player.home.addStock(Commodities.ammunitionType.id, 10);
        BinFirm post = placeAtBaseRoad(Sites.GUARD);
        run(100000);
        List<LaborAgent> guards = staff(post);
        assertEquals(2, guards.size());
        Worker enemy = null;
        for (Agent a : sim.agents) {
            // Keeps the last Worker of side 2 in the agent list as the enemy unit.
            enemy = a instanceof Worker && ((Worker) a).cell == 2 ? (Worker) a : enemy;
        }
        // one guard takes up an enemy unit that came near, as on contact; the other rests
        guards.get(0).onStep(enemy);
        assertEquals(WorkerState.Attacking.state, guards.get(0).getState());
        // The post changes hands while one guard is attacking and the other is resting.
        sim.transfer(post, enemy);
        run(20000);
        for (LaborAgent g : guards) {
            // not dropped by the scheduler after an exception in their next decision
            assertTrue(g.active);
            // After the transfer neither guard is still guarding or attacking.
            assertNotSame(WorkerState.Guarding.state, g.getState());
            assertNotSame(WorkerState.Attacking.state, g.getState());
        }
    }

    @Test
    public void theRobotFactoryMakesTheRobotsTheCommandAsksFor() {
        byte semi = Commodities.semiconductorType.id, steel = Commodities.steelType.id;
        player.home.addStock(semi, 20);
        // Twenty of each input at home, so the order below is not short of materials.
        player.home.addStock(steel, 20);
        BinFirm factory = placeAtBaseRoad(Sites.ROBOT);
        // 10000 ticks let the factory settle before the units are counted.
        run(10000);
        int units = units();
        ((VillageScreen) player).setProduceQuantity(factory.id, (byte) 0, (byte) 2);
        run(200000);
        assertEquals(units + 2, units());
    }

    @Test
    public void anIronDrillerGathersIronWithinItsRange() {
        // the nearest spot with iron in range, joined to the base by a road
        int tip = player.home.position + 2 * Directions.PACKED_DIRS4[player.home.rotation];
        Site drill = Sites.IRON;
        // The grid width bounds the scan in both axes, and the capacity again serves as the radius
        // of the range.
        int r = drill.capacity, spot = -1, best = 99, w = sim.grid.width;
        byte rot = 0;
        // Tries every cell at least 2 from the edge, with all four rotations; far is the Manhattan
        // distance to the tip.
        for (int y0 = 2; y0 < w - 2; y0++) for (int x0 = 2; x0 < w - 2; x0++) for (byte d = 0; d < 4; d++) {
            int cell = y0 << 16 | x0, far = Directions.manhattanDistance(tip, cell);
            if (far >= best || !player.canPlace(drill, cell, d)) continue;
            // The bounds are clamped to the map before the diamond test, so ranges near an edge
            // read no cell outside it.
            for (int y = Math.max(0, y0 - r); y <= Math.min(w - 1, y0 + r); y++) for (int x = Math.max(0, x0 - r); x <= Math.min(w - 1, x0 + r); x++) {
                // Reads the 4-bit field at bit 9 of the tile and compares it with the driller's
                // rate.
                if (Math.abs(x - x0) + Math.abs(y - y0) <= r && ((sim.grid.getTile(y << 16 | x) >>> 9) & 15) == drill.rate && far < best) {
                    spot = cell;
                    rot = d;
                    best = far;
                }
            }
        }
        // Up to 30 rounds of 5000 ticks for the first iron to arrive.
        joinedByRoadItsTwoRobotsBringHome(drill, spot, rot, Commodities.ironType.id, 30);
    }

    @Test
    public void guardsSentAgainstAnEnemySiteWearItDownAndCaptureIt() {
        player.home.addStock(Commodities.ammunitionType.id, 20);
        BinFirm post = placeAtBaseRoad(Sites.GUARD);
        // 60000 ticks to staff the post before the attack.
        run(60000);
        Player enemy = sim.cells[2];
        BinFirm site = null;
        // Looks for the first spot 3 to 6 columns right of the post and within 6 rows of it where
        // side 2 can place a cement site, and puts up a finished one there.
        for (int dy = -6; dy <= 6 && site == null; dy++) for (int dx = 3; dx <= 6 && site == null; dx++) for (byte d = 0; d < 4 && site == null; d++) {
            if (enemy.canPlace(Sites.CEMENT, post.position + (dy << 16) + dx, d)) {
                site = enemy.createUnit(TypeRegistry.specs[Sites.CEMENT.index], post.position + (dy << 16) + dx, d);
            }
        }
        assertTrue(site.progress < site.limit);
        // Sends side 1's guards against the site's position.
        assertTrue(player.dispatchAttack(site.position, 2, true));
        // Up to 50 rounds of 2000 ticks, until the building at the position belongs to side 1.
        for (int t = 0; t < 50 && sim.grid.getBuilding(site.position).cell != 1; t++) {
            run(2000);
        }
        // hit until its progress was full, then handed over to the attacker's side
        assertEquals(-1, site.id);
        assertEquals(Sites.CEMENT, ((BinFirm) sim.grid.getBuilding(site.position)).getType());
        assertEquals(1, sim.grid.getBuilding(site.position).cell);
    }

    @Test
    public void carriersWearOutWithTheirTripsAndAMaintenanceStationRestoresThem() {
        List<LaborAgent> carriers = new ArrayList<LaborAgent>();
        for (Agent a : sim.agents) {
            if (a instanceof WorkTask && ((WorkTask) a).cell == 1) {
                carriers.add((WorkTask) a);
                ((WorkTask) a).lifetime = 1;
            }
        }
        int tip = player.home.position + 2 * Directions.PACKED_DIRS4[player.home.rotation];
        // The station's site stands one step behind the tip against direction 0, facing direction
        // 0, so its entrance opens onto the tip.
        ConstructionSite station = player.createRoute(Sites.MAINTENANCE, tip - Directions.PACKED_DIRS4[0], (byte) 0);
        // Up to 20 rounds of 5000 ticks, until the site has turned into its building.
        for (int t = 0; t < 20 && sim.grid.getBuilding(station.position) == station; t++) {
            run(5000);
        }
        // each trip to the construction site wore a carrier down by one
        List<LaborAgent> worn = new ArrayList<LaborAgent>();
        for (LaborAgent c : carriers) {
            if (c.lifetime == 0) {
                worn.add(c);
                // Only the carriers that wore down to 0 are sent to maintenance; 20000 ticks later
                // each must be back at a lifetime of 5.
                c.setWorld(WorkState.Maintenance);
            }
        }
        assertTrue(worn.size() > 0);
        run(20000);
        for (LaborAgent c : worn) {
            assertEquals(5, c.lifetime);
        }
    }

    @Test
    public void aCarrierWhoseWorkplaceNoRoadReachesQuitsItInsteadOfLooping() {
        // 2000 ticks first, so the home carriers are in place before one is taken away.
        run(2000);
        int tip = player.home.position + 2 * Directions.PACKED_DIRS4[player.home.rotation];
        BinFirm far = null;
        // The first spot 4 to 11 rows past the tip where a warehouse fits; no road is laid to it.
        for (int dy = 4; dy < 12 && far == null; dy++) for (int dx = -6; dx <= 6 && far == null; dx++) for (byte d = 0; d < 4 && far == null; d++) {
            if (player.canPlace(Sites.WAREHOUSE, tip + (dy << 16) + dx, d)) {
                far = player.createUnit(TypeRegistry.specs[Sites.WAREHOUSE.index], tip + (dy << 16) + dx, d);
            }
        }
        WorkTask carrier = null;
        for (Agent a : sim.agents) {
            // The first carrier of side 1 that works for home.
            if (carrier == null && a instanceof WorkTask && ((WorkTask) a).cell == 1 && ((WorkTask) a).job == player.home) {
                carrier = (WorkTask) a;
            }
        }
        // hired away by the warehouse that no road joins to the base
        carrier.staffBin.agent = null;
        // Unlinks the carrier from home on both sides, the order and the carrier, before assigning
        // it to the warehouse's first staff order.
        carrier.job = null;
        carrier.staffBin = null;
        far.staffBins[0].assign(carrier);
        run(20000);
        // After 20000 ticks the carrier no longer works for the unreachable warehouse.
        assertNotSame(far, carrier.job);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sphdeb")) {
            assertTrue(item.msg, item.type < Log.ERROR);
        }
    }

    @Test
    public void aRuinIsReleasedWhenItsStockIsCarriedAway() {
        BinFirm plant = placeAtBaseRoad(Sites.CEMENT);
        run(10000);
        int pos = plant.position;
        plant.progress = 0;
        // With its progress at 0, convert turns the plant into a ruin, a Carrier at the same
        // position.
        sim.convert(plant);
        Building ruin = sim.grid.getBuilding(pos);
        assertTrue(ruin instanceof Carrier);
        // Up to 100 rounds of 1000 ticks, until the cell is empty again.
        for (int t = 0; t < 100 && sim.grid.getBuilding(pos) != null; t++) {
            run(1000);
        }
        assertNull(sim.grid.getBuilding(pos));
        assertEquals(-1, ruin.id);
        // Released once, by the queue, with no emergency dropout logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("sphdeb")) {
            assertTrue(item.msg, item.type < Log.ERROR);
        }
    }
}
