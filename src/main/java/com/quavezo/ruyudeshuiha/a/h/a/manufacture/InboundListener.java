package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

final class InboundListener extends NoOpListener
{
    private InboundMenu owner;

    InboundListener(InboundMenu owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onSlotChanged(short id, byte offset, byte kind, byte count)
    {
        // Updates are ignored while no firm is selected, so a cleared grid stays empty.
        if (owner.selectedInbound != null) owner.setSlot(offset, kind, count);
    }
}
