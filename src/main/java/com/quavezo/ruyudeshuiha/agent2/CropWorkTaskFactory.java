/*
 * Schema for the abstract CropWorkTask, which cannot be instantiated, so create always throws.
 */
package com.quavezo.ruyudeshuiha.agent2;

import pka.io.Schema;

final class CropWorkTaskFactory extends Schema
{
    CropWorkTaskFactory(Class cls) {
        super(254465011, cls);
    }

    @Override
    public final Object create() {
        throw new UnsupportedOperationException();
    }
}
