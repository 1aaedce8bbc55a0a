/*
 * Tests the goods order book, which lists reservations by commodity and pairs one with a claim
 * only when matchOffer is called, and the labour DemandBook, which hires an offered worker at
 * once. Each helper gives its reservation or claim a fresh Depot owner, and the owner's position
 * is its only location, so nearness is the gap between positions. State codes are checked on both
 * sides: 2 for a listed reservation, 3 for a matched pair, and 1 for one dropped from the book.
 */
package com.quavezo.ruyudeshuiha.market.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.agent2.Worker;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.structure.Depot;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Claim;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Order;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Reservation;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.market.registry.TypeRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pka.util.heap.HeapSorter;

/** The goods market of a road partition: claims (offers) and reservations (demands). */
@RunWith(RobolectricTestRunner.class)
public class GoodsMarketTest {
    private StrictOrderBook book;

    @Before
    public void setUp() {
        TextUtil.resources = RuntimeEnvironment.getApplication().getResources();
        book = new StrictOrderBook();
        // A HeapSorter is assigned before any demand is added, and the labour test does the same
        // for its own DemandBook.
        book.sorter = new HeapSorter();
    }

    private static Reservation demand(int com, int x, int priority) {
        // createAll is given a single commodity and a count of 1, and element 0 is the one used.
        Reservation bin = Reservation.createAll(new byte[] {(byte) com}, 1)[0];
        bin.owner = new Depot();
        bin.owner.position = x;
        bin.priority = (byte) priority;
        return bin;
    }

    private static Claim offer(byte com, int x) {
        Depot owner = new Depot();
        owner.position = x;
        Claim claim = new Claim(owner);
        claim.setCommodity(com);
        return claim;
    }

    @Test
    public void anOfferGoesToTheHighestPriorityThenToTheNearestDemand() {
        byte stone = Commodities.stoneType.id;
        // Worked case: priorities 1, 4 and 4 at positions 1, 40 and 3, with an offer at 0.
        // Priority 4 rules out nearLow even though it is nearest. Between the two priority-4
        // demands, 3 is nearer than 40, so near wins and the stone count falls from 3 to 2.
        Reservation nearLow = demand(stone, 1, 1);
        Reservation far = demand(stone, 40, 4);
        Reservation near = demand(stone, 3, 4);
        // the goods book only lists: nothing is matched on the way in
        assertTrue(book.addDemand(nearLow, true));
        assertTrue(book.addDemand(far, true));
        assertTrue(book.addDemand(near, true));
        assertEquals(2, near.state);
        assertEquals(3, book.demandCounts[stone]);

        Claim claim = offer(stone, 0);
        assertTrue(book.matchOffer(claim));
        assertSame(near, claim.reservation);
        assertSame(claim, near.claim);
        assertEquals(3, near.state);
        assertEquals(3, claim.state);
        assertEquals(2, book.demandCounts[stone]);

        // an offer of another commodity finds nothing
        assertFalse(book.matchOffer(offer(Commodities.ironType.id, 0)));
    }

    @Test
    public void aDemandForAnyCommodityTakesTheOfferedOne() {
        // A commodity equal to Commodities.count stands for any commodity; after the match, the
        // reservation's com holds the offered iron id.
        Reservation any = demand(Commodities.count, 5, 0);
        assertTrue(book.addDemand(any, true));
        assertTrue(book.matchOffer(offer(Commodities.ironType.id, 0)));
        assertEquals(Commodities.ironType.id, any.com);
    }

    @Test
    public void aFullRowDropsItsLowestDemandForAHigherOne() {
        byte wood = Commodities.woodType.id;
        Reservation lowest = demand(wood, 0, 1);
        book.addDemand(lowest, true);
        // Seven priority-3 demands after the priority-1 one fill the wood row to eight. A new
        // priority-1 demand is refused because it does not outrank the lowest listed one, while a
        // priority-5 demand pushes out lowest and the count stays at eight.
        for (int i = 1; i < 8; i++) {
            book.addDemand(demand(wood, i, 3), true);
        }
        assertFalse(book.addDemand(demand(wood, 9, 1), true));
        assertTrue(book.addDemand(demand(wood, 9, 5), true));
        assertEquals(8, book.demandCounts[wood]);
        // the evicted reservation is unlisted and wants again
        assertEquals(1, lowest.state);
    }

    private static Order guardOrder(int x, int priority) {
        // A guard post is created from its registered spec and set active at a position; its first
        // staff bin is the order that gets listed.
        BinFirm post = TypeRegistry.specs[Sites.GUARD.index].create();
        post.active = true;
        post.position = x;
        post.staffBins[0].priority = (byte) priority;
        return post.staffBins[0];
    }

    @Test
    public void theLabourMarketHiresAnOfferedWorkerIntoTheHighestPriorityOrder() {
        DemandBook labour = new DemandBook();
        labour.sorter = new HeapSorter();
        Order near = guardOrder(1, 1);
        Order high = guardOrder(30, 6);
        assertTrue(labour.addDemand(near, true));
        assertTrue(labour.addDemand(high, true));
        // the labour market matches on arrival: the worker is hired, not listed
        Worker guard = new Worker();
        // binIndex 5 names the row whose count is checked: two orders listed and one hired leaves
        // 1. The priority-6 order wins although it sits at 30 and the other at 1.
        guard.binIndex = 5;
        assertTrue(labour.tryAddOffer(guard, true));
        assertSame(high.firm, guard.job);
        assertSame(guard, high.agent);
        assertEquals(null, near.agent);
        assertEquals(1, labour.demandCounts[5]);
    }
}
