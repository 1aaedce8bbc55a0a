package com.quavezo.ruyudeshuiha.building.structure;

import com.quavezo.ruyudeshuiha.building.site.IngredientSite;
import com.quavezo.ruyudeshuiha.building.site.MultiInputSite;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;

import java.io.IOException;

import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

/**
 * A machine whose site entry must be a MultiInputSite. Every accessor below casts it and throws
 * ClassCastException for a site of another kind.
 */
public class Workshop extends Machine {

    public static final Schema type = new WorkshopType(
            Workshop.class);

    @Override
    public final IngredientSite getIngredientSite() {
        return (MultiInputSite) Sites.ALL_SITES[siteIndex];
    }

    @Override
    public final Site getSite() {
        // getSite casts too, so it fails the same way as getIngredientSite.
        return (MultiInputSite) Sites.ALL_SITES[siteIndex];
    }

    @Override
    protected final boolean hasInputs() {
        MultiInputSite data = (MultiInputSite) Sites.ALL_SITES[siteIndex];
        // The site entry is looked up on every call, so a changed siteIndex takes effect at once.
        return hasStock(data.level, data.amount);
    }

    @Override
    public final void writeFields(final OutputWriter out) throws IOException {
        super.writeFields(out);
    }

    @Override
    public final void readFields(final InputReader in, final int version)
            throws IOException {
        super.readFields(in, version);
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
