/*
 * Schema entry for ScanAgent under a fixed integer id, whose create() returns a new ScanAgent with
 * default fields.
 */
package com.quavezo.ruyudeshuiha.agent;

import pka.io.Schema;

final class ScanAgentDescriptor extends Schema {
    ScanAgentDescriptor(Class type) {
        super(254758112, type);
    }

    @Override
    public final Object create() {
        return new ScanAgent();
    }
}
