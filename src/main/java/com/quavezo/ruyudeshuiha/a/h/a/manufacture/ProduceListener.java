/*
 * Fills the production page: each message stores the quantity for its robot type as a byte and
 * adds it to the panel's total, ignoring id.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import app.net.message.NoOpListener;

final class ProduceListener extends NoOpListener
{
    private ProduceRobotPanel panel;

    ProduceListener(ProduceRobotPanel model)
    {
        this.panel = model;
    }

    @Override
    public final void writeShortValue(short id, byte robotType, short quantity)
    {
        panel.quantities[robotType] = (byte) quantity;
        panel.totalQuantity += quantity;
    }
}
