/*
 * Applies a robot data message to the panel: it stores the mode, diff-updates the inventory slots
 * against the current site, and then sets updated so the cell grid stops showing placeholders.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import app.net.message.NoOpListener;

final class RobotDataListener extends NoOpListener
{
    private RobotPanel owner;

    RobotDataListener(RobotPanel message)
    {
        owner = message;
    }

    @Override
    public final void writeBytes(short id, byte mode, byte[] stack)
    {
        owner.mode = mode;
        owner.inventoryView.setSlotsWithDiff(owner.robotType, stack);
        owner.updated = true;
    }
}
