/*
 * Schema that binds FarmerJob to its numeric id and creates empty farmers for loading.
 */
package com.quavezo.ruyudeshuiha.agent2;

import pka.io.Schema;

final class FarmerJobFactory extends Schema
{
    FarmerJobFactory(Class cls) {
        super(253132162, cls);
    }

    @Override
    public final Object create() {
        return new FarmerJob();
    }
}
