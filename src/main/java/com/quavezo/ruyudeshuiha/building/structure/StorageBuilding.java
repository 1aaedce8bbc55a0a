/*
 * An abstract BinFirm that holds a fixed list of commodity amounts and gives them out one unit at
 * a time. setWorld, or linkTo with another StorageBuilding, fills stock and reserved and sets
 * capacity to their starting total. Each wakeup while active matches inbound reservations against
 * the units still reserved and opens idle reservations for units not yet covered. Units leave
 * through takeCommodity, followed by either tryAcquire or cancelTakeCommodity, and pending counts
 * takes still open between those calls. When the stock total reaches 0, tryAcquire calls
 * notifyStaff, which subclasses implement.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import com.quavezo.ruyudeshuiha.remote.message.ByteMessageHandler;
import com.quavezo.ruyudeshuiha.tiles.TileSource;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.agent2.JobAgent;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Reservation;

import java.io.IOException;

import pka.android.util.math.array.ArrayStats;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import app.math.MathUtils;
import pka.util.pool.ArrayUtil;

/**
 * A building whose stock is seeded from site data and handed out through inbound reservations.
 * stock, reserved and snapshot are indexed by position in getBytes(), not by commodity id.
 */
public abstract class StorageBuilding extends BinFirm implements
        TileSource {

    // Index of the first positive entry, or -1 if there is none.
    private static byte pendSupplies(final byte[] stock) {

        for (byte i = 0; i < stock.length; i++)
            if (stock[i] > 0)
                return i;
        return -1;
    }

    public static final Schema type = new StorageBuildingType(
            StorageBuilding.class);

    /**
     * Takes started by takeCommodity and not yet finished. While it is nonzero, a wakeup skips
     * countPurchase and opens fewer new reservations.
     */
    private byte pending;
    /**
     * Starting stock total; syncHistory divides by it to get the fill level.
     */
    private int capacity;
    public byte[] stock = new byte[4];
    /**
     * Units per key not yet handed to a take; takeCommodity lowers it and cancelTakeCommodity
     * raises it again.
     */
    private byte[] reserved = new byte[4];
    /**
     * Scratch copy of reserved used only during a wakeup.
     */
    private transient byte[] snapshot = new byte[4];

    @Override
    public final void onWakeup(int rate, int commuterCount) {

        if (pending == 0)
            countPurchase();

        if (active) {

            byte[] list = getBytes();

            // Works on a copy, so reserved itself is unchanged while counts are consumed.
            ArrayUtil.copyPadded(reserved, snapshot);
            byte[] counts = snapshot;
            // First key with units left; reservations for it get ceil and all others get floor.
            byte thres = pendSupplies(counts);
            short spare = 0;

            // For example, rank 2 gives floor 10 and ceil 14.
            final byte floor = (byte) (rank * 5), ceil = (byte) (floor + 4);
            // Each non-idle reservation takes one unit of its key from counts. A reservation whose
            // key is not in the list, or whose key is already fully covered, is set to state 6.
            // Idle ones, at state 0, are counted in spare.
            for (Reservation order : inboundBins)
                if (order.state != 0) {
                    byte commodity = order.com;
                    int com = -1;
                    for (int j = 0; j < list.length; j++)
                        if (list[j] == commodity) {
                            com = j;
                            break;
                        }
                    if (com != -1 && counts[com] > 0) {
                        counts[com]--;
                        order.priority = thres == com ? ceil : floor;
                    } else {
                        log("Wrong commodity in inbound: "
                                + (int) order.com
                                + " (=>TAKEOUT)");
                        assert order.state == 5;
                        order.state = 6;
                    }
                } else
                    spare++;
            // New reservations are limited both by uncovered units and by idle slots less pending
            // takes; for example, a counts sum of 5, spare 3 and pending 1 gives space 2.
            int space = Math.min(ArrayStats.sum(counts), spare - pending);
            for (Reservation order : inboundBins) {
                if (space <= 0)
                    break;
                if (order.state == 0) {
                    // space never exceeds the sum of counts and both drop by one per pass, so a
                    // key with units is always found here and -1 does not occur.
                    byte com = pendSupplies(counts);
                    byte tag = list[com];
                    order.priority = thres == com ? ceil : floor;
                    assert order.state == 0;
                    order.state = 1;
                    order.com = tag;
                    counts[com]--;
                    space--;
                }
            }
        }

        // The base wakeup runs only after priorities and states have been updated.
        super.onWakeup(rate, commuterCount);
    }

    @Override
    public void setWorld(Simulation world) {
        super.setWorld(world);
        // stock and reserved both start from getData(), and capacity is their starting total.
        ArrayUtil.copyPadded(getData(), stock);
        ArrayUtil.copyPadded(getData(), reserved);
        capacity = ArrayStats.sum(stock);
    }

    @Override
    public final void linkTo(BinFirm sib) {
        super.linkTo(sib);
        // Only another StorageBuilding passes on its amounts and capacity; any other sibling
        // leaves them unchanged.
        if (sib instanceof StorageBuilding) {
            StorageBuilding src = (StorageBuilding) sib;
            ArrayUtil.copyPadded(src.stock, stock);
            ArrayUtil.copyPadded(src.reserved, reserved);
            capacity = src.capacity;
        }
    }

    @Override
    protected final void onOutboundChanged() {

    }

    @Override
    public short takeCommodity(final JobAgent a) {
        // Picks the first key with reserved units, then searches the inbound bins from the end for
        // a state-5 reservation of that key. On a match it lowers the cell's counter by one,
        // releases the reservation, lowers reserved, raises pending and returns the key position.
        // Otherwise it returns -1 and counts a purchase.
        byte com = pendSupplies(reserved);
        short index = -1;

        if (com != -1) {
            byte tag = getBytes()[com];
            boolean ok = false;
            for (int j = inboundBins.length - 1; j >= 0; j--) {
                Reservation order = inboundBins[j];
                if (order.state == 5 && tag == order.com) {
                    world.cells[cell].addCounter(tag, -1);
                    order.release();
                    ok = true;
                    super.syncInbound();
                    break;
                }
            }
            // If no matching reservation is found, the mode is set to -1 and nothing is reserved.
            if (!ok) {
                countPurchase();
                setMode((byte) -1);
            } else {
                index = com;
                reserved[com]--;
                setMode((byte) 0);
                pending++;
                countSale();
            }
        } else {
            countPurchase();
        }

        return index;
    }

    /**
     * Units of each key still to come, by position in getBytes(). Filled by refresh(); not saved.
     */
    public transient byte[] needs = new byte[4];

    /** Sets needs to the reserved units less those already matched, on their way or delivered. */
    public final void refresh() {
        ArrayUtil.copyPadded(reserved, needs);
        byte[] list = getBytes();
        // Reservations at state 3 or higher count as matched, and each one lowers its key's entry
        // by one.
        for (Reservation order : inboundBins)
            if (order.state >= 3)
                for (int j = 0; j < list.length; j++)
                    if (list[j] == order.com) {
                        needs[j]--;
                        break;
                    }
    }

    private int stockTotal() {
        return ArrayStats.sum(stock);
    }

    @Override
    public boolean tryAcquire(final JobAgent agent, final short slot) {
        // slot is the key position that takeCommodity returned. Always returns true. When the last
        // unit leaves, notifyStaff runs before syncHistory.
        assert pending > 0;
        pending--;
        stock[slot]--;
        countSale();
        if (stockTotal() == 0)
            notifyStaff();
        syncHistory();

        return true;
    }

    @Override
    public final void cancelTakeCommodity(final short slot) {
        // Undoes the reserved decrement from takeCommodity; stock is unchanged because tryAcquire
        // never ran.
        assert pending > 0;
        pending--;
        reserved[slot]++;
    }

    @Override
    public final void lock() {
        super.lock();
        syncHistory();
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        syncHistory();
    }

    /**
     * The level sent is the share of capacity already taken; for example, a stock sum of 3 out of
     * 12 gives 1 - 0.25 = 0.75 before conversion to a byte. While locked, it also writes to
     * world.timer the commodity of the first key still reserved, or -1 if there is none, together
     * with stock.
     */
    private void syncHistory() {
        if (active) {
            ((ByteMessageHandler) view).setLevel(MathUtils.floatToByte(
                    1.0F - (float) ArrayStats.sum(stock) / capacity));
            if (locked) {
                byte com = pendSupplies(reserved);
                world.timer.writeBytes(id,
                        com == -1 ? (byte) -1 : getBytes()[com], stock);
            }
        }
    }

    @Override
    public void write(final OutputWriter out)
            throws IOException {
        // The added fields, capacity, pending, stock and then reserved, must stay in the same
        // order as in read; snapshot and needs are not saved.
        super.write(out);
        out.output.writeInt(capacity);
        out.output.write(pending);
        out.writeBytes(stock);
        out.writeBytes(reserved);
    }

    @Override
    public void read(final InputReader in, final int version)
            throws IOException {
        super.read(in, version);
        capacity = in.input.readInt();
        pending = in.input.readByte();
        stock = in.readBytes((byte[]) null);
        reserved = in.readBytes((byte[]) null);
    }

    @Override
    public void writeReferences(final OutputWriter out)
            throws IOException {
        super.writeReferences(out);
    }

    @Override
    public void readReferences(final InputReader in, final int version)
            throws IOException {
        super.readReferences(in, version);
    }

    // Called once the stored stock has been used up.
    protected abstract void notifyStaff();
}
