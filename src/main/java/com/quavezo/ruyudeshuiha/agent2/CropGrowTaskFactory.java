/*
 * Schema that binds CropGrowTask to its fixed numeric id and builds empty instances for read to
 * fill.
 */
package com.quavezo.ruyudeshuiha.agent2;

import pka.io.Schema;

final class CropGrowTaskFactory extends Schema
{
    CropGrowTaskFactory(Class cls) {
        super(254577610, cls);
    }

    @Override
    public final Object create() {
        return new CropGrowTask();
    }
}
