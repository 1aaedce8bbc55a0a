/*
 * A storage building that stands in for a site under construction of a given Site. It starts with
 * eight inbound reservations, and StorageBuilding.setWorld seeds its stock from that site's
 * upgradeData keyed by Site.defaultKeys. tryAcquire moves sector from 0 to 1 on the first acquire
 * and to 2 once stock[0] reaches 0, sending each change to the view. When StorageBuilding finds
 * the stock used up it calls notifyStaff, which removes this site and has the cell's player create
 * the unit registered for the site at the same position and rotation. siteKind picks the Site for
 * label, icon, data and type.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.remote.message.ByteMessageHandler;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.agent2.JobAgent;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Reservation;
import com.quavezo.ruyudeshuiha.market.registry.TypeRegistry;
import com.quavezo.ruyudeshuiha.player.Player;

import java.io.IOException;

import pka.android.opengl.texture.Subtexture;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class ConstructionSite extends StorageBuilding {

    public static final Schema type;

    /**
     * Set true by takeCommodity and kept through write and read.
     */
    private boolean loaded;

    private byte siteKind;

    static {
        TextUtil.resources.getString(R.string.construction);
        type = new ConstructionSiteType(ConstructionSite.class);
    }

    ConstructionSite() {
        this((byte) 0);
    }

    private ConstructionSite(byte marker) {
    }

    public ConstructionSite(final Site kind) {
        siteKind = kind.index;
        limit = 3;

        // Eight new reservations are passed as the bin array, so the bin count equals
        // pickles.length.
        Reservation[] pickles = new Reservation[8];
        for (int i = 0; i < pickles.length; i++)
            pickles[i] = new Reservation();
        initBins((byte) 1, 1, pickles.length, pickles, true);
    }

    @Override
    public final void setWorld(Simulation world) {
        // super.setWorld has already copied getData(), which is this site's upgradeData, into
        // stock before the kind is signalled.
        super.setWorld(world);
        ((ByteMessageHandler) view).sendSignal(siteKind);
    }

    @Override
    public final void onUpdate() {
        super.onUpdate();
        ((ByteMessageHandler) view).sendSignal(siteKind);
    }

    @Override
    public final boolean hasWages() {
        return false;
    }

    @Override
    public final boolean isBroken() {
        return true;
    }

    @Override
    public final byte[] getBytes() {
        // Every construction site uses the same key list; getData supplies the amount for each key
        // position.
        return Site.defaultKeys;
    }

    @Override
    public final byte[] getData() {
        return Sites.ALL_SITES[siteKind].upgradeData;
    }

    @Override
    public final CharSequence getLabel() {
        return Sites.ALL_SITES[siteKind].name;
    }

    @Override
    public final Subtexture getTexture() {
        return Sites.ALL_SITES[siteKind].icon;
    }

    // Replaces this site with the finished building.
    @Override
    protected final void notifyStaff() {
        // Position, rotation, player and site are read into locals before world.remove, so the
        // finished unit is created where this site stood.
        Simulation world = this.world;
        Player sim = this.world.cells[cell];
        int pos = position;
        byte rot = rotation;
        Site data = Sites.ALL_SITES[siteKind];
        world.remove(this);
        sim.createUnit(TypeRegistry.specs[data.index], pos, rot);
    }

    @Override
    public final short takeCommodity(final JobAgent a) {
        // loaded becomes true on every call, including when super returns -1.
        loaded = true;
        return super.takeCommodity(a);
    }

    @Override
    public final boolean tryAcquire(final JobAgent a, final short slot) {
        boolean success = super.tryAcquire(a, slot);
        // super.tryAcquire has already lowered stock, so stock[0] reflects this acquire. sector
        // only moves forward: 0 to 1 on the first acquire, to 2 as soon as stock[0] is 0, and once
        // at 2 it stays there; at 1 with stock[0] still nonzero nothing is sent.
        if (sector != 2 && stock[0] == 0) {
            sector = 2;
            ((ByteMessageHandler) view).sendValue(sector);
        } else if (sector == 0) {
            sector = 1;
            ((ByteMessageHandler) view).sendValue(sector);
        }
        return success;
    }

    @Override
    public final Site getType() {
        return Sites.ALL_SITES[siteKind];
    }

    @Override
    protected final boolean usesAutoLayout() {
        return true;
    }

    @Override
    protected final int progressThreshold() {
        return 500;
    }

    @Override
    public final void countStock(final short[] table) {
        // After the base counts, adds for each key the site amount minus the current stock at that
        // key position; for example an amount of 6 with stock 2 adds 4 to that commodity's entry.
        // A Carrier built from this site receives these totals through its constructor.
        super.countStock(table);
        byte[] list = Site.defaultKeys;
        final byte[] blueprint = Sites.ALL_SITES[siteKind].upgradeData;
        for (int i = 0; i < list.length; i++)
            table[list[i]] += blueprint[i] - stock[i];
    }

    @Override
    public final void write(final OutputWriter out)
            throws IOException {
        super.write(out);
        // The added fields, siteKind and then loaded, must stay in the same order as in read.
        out.output.write(siteKind);
        out.output.writeBoolean(loaded);
    }

    @Override
    public final void read(final InputReader in, final int version)
            throws IOException {
        super.read(in, version);
        siteKind = in.input.readByte();
        loaded = in.input.readBoolean();
    }

    @Override
    public final void writeReferences(final OutputWriter out)
            throws IOException {
        super.writeReferences(out);
    }

    @Override
    public final void readReferences(final InputReader in, final int version)
            throws IOException {
        super.readReferences(in, version);
    }
}
