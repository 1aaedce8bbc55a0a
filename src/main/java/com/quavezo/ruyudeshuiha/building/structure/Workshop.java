/*
 * A Machine whose site entry in Sites.ALL_SITES at typeIndex must be a MultiInputSite. notifyStaff
 * and getType both return that entry. getData fills bins from its level and count2, and the cast
 * throws ClassCastException for any other site type. No fields are added, so serialization only
 * defers to Machine.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import com.quavezo.ruyudeshuiha.building.site.IngredientSite;
import com.quavezo.ruyudeshuiha.building.site.MultiInputSite;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;

import java.io.IOException;

import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class Workshop extends Machine {

    public static final Schema type = new WorkshopType(
            Workshop.class);

    @Override
    public final IngredientSite notifyStaff() {
        return (MultiInputSite) Sites.ALL_SITES[typeIndex];
    }

    @Override
    public final Site getType() {
        // getType casts too, so it fails the same way as notifyStaff.
        return (MultiInputSite) Sites.ALL_SITES[typeIndex];
    }

    @Override
    protected final boolean getData() {
        // The result is whatever fillBins returns for the site's level and count2.
        MultiInputSite data = (MultiInputSite) Sites.ALL_SITES[typeIndex];
        // The site entry is looked up on every call, so a changed typeIndex takes effect at once.
        return fillBins(data.level, data.count2);
    }

    @Override
    public final void write(final OutputWriter out) throws IOException {
        super.write(out);
    }

    @Override
    public final void read(final InputReader in, final int version)
            throws IOException {
        super.read(in, version);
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
