/*
 * The offer side of a commodity match, moving a bin's offer through a small state machine.
 * setCommodity moves it from IDLE to READY, and markListed and markUnlisted toggle it between
 * READY and LISTED. matches pairs it with a Reservation and takes both to the fulfil state.
 * accept, which requires state 4, hands the Reservation on to its loading state and returns the
 * claim to IDLE. unreserve undoes any pairing, drops the claim back to READY, withdraws the offer
 * from every active partition market, and notifies listeners.
 */
package com.quavezo.ruyudeshuiha.c.a.d.pager.reservation;

import com.quavezo.ruyudeshuiha.tiles.ResultCallback;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.market.book.Quote;
import com.quavezo.ruyudeshuiha.market.book.Offer;
import com.quavezo.ruyudeshuiha.pathing.TextLabel;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.traffic.TrafficPartition;
import com.quavezo.ruyudeshuiha.player.Player;
import app.serial.graph.Slot;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import app.buffer.TextSink;
import app.util.Diagnostics;

import java.io.IOException;

public class Claim implements ResultCallback, Offer, Slot {

    public static final Schema TYPE14 = new ClaimFactory(Claim.class);

    /**
     * The array positions match state values 0 to 4, and describe indexes it directly, so any
     * other state value throws.
     */
    private static final String[] STATE_NAMES = new String[]{
            "IDLE(0)",
            "READY(1)",
            "LISTED(2)",
            "FULFIL(3)",
            "ACCEP(4)"
    };
    // Mutable fields
    public BinFirm owner;
    /**
     * -1 means no commodity. A paired Reservation may copy this value in matches.
     */
    public byte com;
    /**
     * Saved with the claim and exposed through getShortKey.
     */
    public byte priority;
    public byte state;
    public Reservation reservation;

    /**
     * Used by ClaimFactory. The fields stay at Java defaults, com 0 and owner null, until they are
     * assigned.
     */
    Claim() {
    }

    public Claim(BinFirm bin) {
        owner = bin;
        state = 0; // Idle(0)
        com = -1;
    }

    public final void setCommodity(byte ingredient) {
        assert state == 0; // IDLE(0)
        assert ingredient != -1;
        com = ingredient;
        state = 1; // READY(1)
    }

    public final void reset() {
        assert state != 0; // NOT! IDLE(0)
        state = 0; // IDLE(0)
        com = -1; // NONE
    }

    public final void accept() {
        // The reservation must be in state 3, checked by an explicit AssertionError tied to
        // Reservation's assertion setting. It then moves to 4 and its link to this claim is cut.
        // reset accepts state 4 and returns the claim to IDLE with no commodity.
        assert state == 4; // ACCEPT(4)
        final Reservation reservation = this.reservation;
        if (!Reservation.assertionsOff && reservation.state != 3)
            throw new AssertionError(reservation.toString()); // FUL(3)
        reservation.state = 4; // LOA(4)
        reservation.claim = null;
        reset();
        this.reservation = null;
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
        // The commodity name is shown only when com is in range; otherwise the number is printed,
        // so -1 appears as "-1".
        builder.appendString(com >= 0 && com < Commodities.count ? Commodities.all[com].name : "" + (int) com);
        builder.appendString(" PRIO=");
        builder.appendInt(priority);
        builder.appendString(" RESERVED=");
        builder.appendString(this.reservation == null ? "no" : "yes");
        builder.appendString(" FIRM=");
        if (owner == null) builder.appendString("null");
        else owner.describe(builder);
        builder.appendChar(')');
    }

    public final void unreserve() {
        // A claim that is IDLE or READY is left untouched.
        if (state == 0 || state == 1) return; // NOT IDLE(0) AND READY(1)
        // Fix bin status
        if (reservation != null) {
            // The back link is cleared before cancel, so Reservation.cancel finds no claim and
            // does not call unreserve back into this method.
            reservation.claim = null;
            reservation.cancel();
            reservation = null;
        }
        // Move state to ready
        state = 1; // READY(1)

        final Simulation stage = owner.world;
        // The offer is removed from every active partition of every non-null player, then
        // listeners are notified.
        for (Player player : stage.cells)
            if (player != null)
                for (TrafficPartition partition : player.boardData.partitions)
                    if (partition.active)
                        partition.commodityMarket.removeOffer(this);
        stage.notifyListeners(this);
    }

    ////////////////////////////////////////////////////////////////////////////

    @Override
    public final boolean matches(Quote cursor) {
        // The quote must be a Reservation. The claim must be READY or LISTED and the request WANT
        // or LISTED. Both sides end in state 3, linked to each other, and the method returns true.
        final Reservation request = (Reservation) cursor;
        assert state == 2 || state == 1;

        reservation = request;
        state = 3; // FULFIL(3)
        if (!Reservation.assertionsOff && request.state != 1 && request.state != 2)
            throw new AssertionError();
        request.state = 3; // FUL(3)
        request.claim = this;

        // A request whose com equals Commodities.count takes this claim's commodity.
        if (request.com == Commodities.count)
            request.com = com;
        return true;
    }

    @Override
    public final int getKey() {
        // Keyed by the owner's grid position, with the commodity as its kind.
        return owner.position;
    }

    @Override
    public final int getKind() {
        return com;
    }

    @Override
    public final void markUnlisted() {
        assert state == 2;
        state = 1; // READY(1)
    }

    @Override
    public final void markListed() {
        assert state == 1;
        state = 2; // LISTED(2)
    }

    ////////////////////////////////////////////////////////////////////////////

    public final boolean isActive() {
        // READY(1)/LISTED(2)/FULFIL(3)/ACCEPT(4)
        return state == 1 || state == 2 || state == 4 || state == 3;
    }

    @Override
    public final short getShortKey() {
        return priority;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {
        // Com, state and priority are written in the same order read uses. Object links go
        // separately through writeReferences.
        writer.output.write(com);
        writer.output.write(state);
        writer.output.write(priority);
    }

    @Override
    public final void read(InputReader reader, int schemaVersion) throws IOException {
        com = reader.input.readByte();
        state = reader.input.readByte();
        priority = reader.input.readByte();
    }

    @Override
    public final void writeReferences(OutputWriter writer) throws IOException {
        // The owner and the paired reservation are written as graph references, and readReferences
        // restores them in the same order.
        writer.refs.writeObject(owner);
        writer.refs.writeObject(this.reservation);
    }

    @Override
    public final void readReferences(InputReader reader, int schemaVersion) throws IOException {
        owner = (BinFirm) reader.refs.readObject(BinFirm.class);
        reservation = (Reservation) reader.refs.readObject(Reservation.class);
    }
}
