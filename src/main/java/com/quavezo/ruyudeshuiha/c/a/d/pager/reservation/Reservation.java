/*
 * The demand side of a commodity match: a bin's request for a commodity, with states IDL 0, WAN 1,
 * LIS 2, FUL 3, LOA 4, AVA 5 and TAK 6. createAll builds the request array for a list of
 * ingredients. A Claim moves a request to FUL and then LOA, and markAccepted takes it to AVA.
 * release and cancel send it back to WAN when it is assigned, or to IDL when it is not. cancel
 * also unlinks its claim and withdraws the demand from every active partition market.
 */
package com.quavezo.ruyudeshuiha.c.a.d.pager.reservation;

import com.quavezo.ruyudeshuiha.tiles.ResultCallback;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.market.book.Quote;
import com.quavezo.ruyudeshuiha.pathing.TextLabel;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.traffic.TrafficPartition;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import app.serial.graph.Slot;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import app.buffer.TextSink;
import app.util.Diagnostics;

import java.io.IOException;

public class Reservation implements ResultCallback, Quote, Slot {
    /**
     * True when assertions are disabled for this class. It gates the explicit AssertionError
     * checks that print the offending object.
     */
    public static final boolean assertionsOff = !Reservation.class.desiredAssertionStatus();
    public static final Schema TYPE13 = new ReservationFactory(Reservation.class);
    /**
     * Indexed directly by state, so only values 0 to 6 can be described.
     */
    private static String[] STATE_NAMES = new String []{
            "IDL",
            "WAN",
            "LIS",
            "FUL",
            "LOA",
            "AVA",
            "TAK"
    };
    public BinFirm owner;
    public byte priority;
    public Claim claim;
    public byte state;
    public byte com;
    /**
     * Set only by the commodity constructor, for a concrete ingredient. It decides whether release
     * and cancel return the request to WAN or to IDL.
     */
    public boolean assigned;

    public static Reservation[] createAll(byte[] ingredients, int replicas) {
        // Example: ingredients {a, b} with 3 replicas give 6 entries, a, a, a, b, b, b. A -1 entry
        // produces idle requests.
        int cursor = 0;
        final Reservation[] requests = new Reservation[ingredients.length * replicas];
        for (byte ingredient : ingredients)
            for (int i = 0; i < replicas; i++)
                requests[cursor++] = (ingredient == -1) ? new Reservation() : new Reservation(ingredient);
        return requests;
    }

    private Reservation(byte ingredient) {
        this.com = ingredient;
        this.state = 1; // WAN(1)
        // A request built for Commodities.count starts in WAN but is not assigned, so a later
        // release sets it to IDL with com -1.
        if (ingredient != -1 && ingredient != Commodities.count)
            assigned = true;
    }

    public Reservation() {
        this.state = 0; // IDL(0)
        this.com = -1;
    }

    public final boolean isDone() {
        return this.state == 5 || state == 6;
    }

    @Override
    public String toString() {
        return TextLabel.toDebugString(this);
    }

    @Override
    public final void describe(TextSink builder) {
        Diagnostics.appendObjectIdentity(builder, this);
        builder.appendChar('(');
        builder.appendString(STATE_NAMES[state]);
        builder.appendString(" COM=");
        builder.appendString(com >= 0 && com < Commodities.count ? Commodities.all[com].name : "" + (int) com);
        builder.appendString(" PRIO=");
        builder.appendInt(priority);
        builder.appendString(" FIRM=");
        if (owner == null) builder.appendString("null");
        else owner.describe(builder);
        builder.appendChar(')');
    }

    ////////////////////////////////////////////////////////////////////////////

    @Override
    public final int getKey() {
        return owner.position;
    }

    @Override
    public final int getKind() {
        return com;
    }

    @Override
    public final void markUnlisted() {
        assert state == 2;
        state = 1; // WAN(1)
    }

    @Override
    public final void markListed() {
        assert state == 1;
        state = 2; // LIS(2)
    }

    /**
     * Requires LOA, which Claim.accept sets, and moves the request to AVA.
     */
    public final void markAccepted() {
        if (!assertionsOff && state != 4)
            throw new AssertionError("Bin has wrong state: " + this);
        state = 5; // AVA(5)
    }

    public final void release() {
        assert state == 5 || state == 6;
        // From AVA or TAK, an assigned request goes back to WAN and keeps its com, while any other
        // request becomes IDL with no commodity.
        if (assigned)
            state = 1; // WAN(1)
        else {
            state = 0; // IDL(0)
            com = -1; // NONE
        }
    }

    public final void cancel() {
        // Requests in AVA or TAK are left as they are.
        if (isDone()) return; // Nothing to do
        // This step resets only the state, so an unassigned request keeps its com.
        state = assigned ? (byte)1 : 0; // WAN(1) or IDL(0)
        if (claim != null) {
            // The claim's link is cleared before unreserve, so unreserve does not cancel this
            // request again.
            claim.reservation = null;
            claim.unreserve();
            claim = null;
        }
        final Simulation world = owner.world;
        // The demand is removed from every active partition of every non-null player, then
        // listeners are notified.
        for (Player player : world.cells)
            if (player != null)
                for (TrafficPartition partition : player.boardData.partitions)
                    if (partition.active)
                        partition.commodityMarket.removeDemand(this);
        world.notifyListeners(this);
    }

    public final void cancelIfFulfilled() {
        // Only LIS, FUL and LOA requests are cancelled. IDL, WAN, AVA and TAK pass unchanged.
        switch (state) {
            case 2: // LIS(2)
            case 3: // FUL(3)
            case 4: // LOA(4)
                cancel();
                break;
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    @Override
    public final short getShortKey() {
        return priority;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {
        // Com, state, assigned and priority are written in the same order read uses.
        writer.output.write(com);
        writer.output.write(state);
        writer.output.writeBoolean(assigned);
        writer.output.write(priority);
    }

    @Override
    public final void read(InputReader reader, int schemaVersion) throws IOException {
        com = reader.input.readByte();
        state = reader.input.readByte();
        assigned = reader.input.readBoolean();
        priority = reader.input.readByte();
    }

    @Override
    public final void writeReferences(OutputWriter writer) throws IOException {
        // The owner and the linked claim are written as graph references, and readReferences
        // restores them in the same order.
        writer.refs.writeObject(owner);
        writer.refs.writeObject(claim);
    }

    @Override
    public final void readReferences(InputReader reader, int schemaVersion) throws IOException {
        owner = (BinFirm) reader.refs.readObject(BinFirm.class);
        claim = (Claim) reader.refs.readObject(Claim.class);
    }
}
