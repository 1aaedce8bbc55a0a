/*
 * Schema entry for the abstract Agent under a fixed integer id, whose create() throws because
 * Agent itself cannot be instantiated.
 */
package com.quavezo.ruyudeshuiha.agent;

import pka.io.Schema;

final class AgentDescriptor extends Schema
{
    AgentDescriptor(Class type)
    {
        super(263746414, type);
    }

    @Override
    public final Object create()
    {
        throw new UnsupportedOperationException();
    }
}
