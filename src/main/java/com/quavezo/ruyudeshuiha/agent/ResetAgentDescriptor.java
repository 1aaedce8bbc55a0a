/*
 * Schema entry for ResetAgent under a fixed integer id, whose create() returns a new ResetAgent
 * with default fields.
 */
package com.quavezo.ruyudeshuiha.agent;

import pka.io.Schema;

final class ResetAgentDescriptor extends Schema {
    ResetAgentDescriptor(Class type) {
        super(264474504, type);
    }

    @Override
    public final Object create() {
        return new ResetAgent();
    }
}
