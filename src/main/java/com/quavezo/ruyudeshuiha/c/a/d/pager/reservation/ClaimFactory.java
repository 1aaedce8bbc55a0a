package com.quavezo.ruyudeshuiha.c.a.d.pager.reservation;

import pka.io.Schema;

final class ClaimFactory extends Schema {
    ClaimFactory(Class clazz) {
        // Registers Claim under this schema id; create() supplies empty instances.
        super(255398172, clazz);
    }

    @Override
    public final Object create() {
        return new Claim();
    }
}
