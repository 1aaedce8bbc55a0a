/*
 * Schema entry for the abstract PhysicalAgent under a fixed integer id, whose create() throws
 * because only subclasses can be built.
 */
package com.quavezo.ruyudeshuiha.agent;

import pka.io.Schema;

final class PhysicalAgentDescriptor extends Schema
{
    PhysicalAgentDescriptor(Class type)
    {
        super(265306333, type);
    }

    @Override
    public final Object create()
    {
        throw new UnsupportedOperationException();
    }
}
