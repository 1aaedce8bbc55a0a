/*
 * Forwards each three-byte network update as a slot offset, kind and count to the inbound grid,
 * and drops updates while no inbound building is selected.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import app.net.message.NoOpListener;

final class InboundListener extends NoOpListener
{
    private InboundMenu owner;

    InboundListener(InboundMenu owner)
    {
        this.owner = owner;
    }

    @Override
    public final void writeThreeBytes(short id, byte offset, byte kind, byte count)
    {
        if (owner.selectedInbound != null) owner.setSlot(offset, kind, count);
    }
}
