/*
 * Fills StoragePanel from the server: each message stores one commodity's amount and priority by
 * index, and the panel draws nothing but loading frames until the last index has been received.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import app.net.message.NoOpListener;

final class StoragePanelListener extends NoOpListener
{
    private StoragePanel panel;

    StoragePanelListener(StoragePanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void writeShortAndByte(short id, byte kind, short amount, byte priority)
    {
        panel.amounts[kind] = amount;
        panel.itemPriorities[kind] = priority;

        // the last commodity marks the end of the listing
        if (kind == Commodities.count - 1)
        {
            panel.loaded = true;
        }
    }
}
