/*
 * A BinFirm whose site type is a FarmSite. getFarmSite and getPriority read that site through
 * BinFirm.getType, so each throws ClassCastException if the type is something else. No fields are
 * added, so serialization only defers to BinFirm.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import com.quavezo.ruyudeshuiha.building.site.FarmSite;

import java.io.IOException;

import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class Mine extends BinFirm {

    public static final Schema type = new MineType(Mine.class);

    public final FarmSite getFarmSite() {
        return (FarmSite) super.getType();
    }

    public final byte getPriority() {
        // Looks the site up again on every call, so it always reflects the current type.
        return ((FarmSite) super.getType()).priority;
    }

    @Override
    public final void write(final OutputWriter out) throws IOException {
        super.write(out);
    }

    @Override
    public final void read(final InputReader in, final int version) throws IOException {
        super.read(in, version);
    }

    @Override
    public final void writeReferences(final OutputWriter out) throws IOException {
        super.writeReferences(out);
    }

    @Override
    public final void readReferences(final InputReader in, final int version) throws IOException {
        super.readReferences(in, version);
    }
}
