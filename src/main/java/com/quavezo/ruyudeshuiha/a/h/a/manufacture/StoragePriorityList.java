/*
 * Per-commodity priority picker opened by StoragePanel, titled with the storage bin label.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.ui.menu.ActionPanel;
import pka.android.ui.menu.MenuItem;

final class StoragePriorityList extends ActionPanel
{
    final StoragePanel panel;

    /**
     * Commodity slot set by StoragePanel.onCellClick; PriorityOption passes it to setPriority.
     */
    byte priority;

    String label;

    public StoragePriorityList(StoragePanel panel)
    {
        this.panel = panel;

        label = TextUtil.resources.getString(R.string.storage_bin);

        // The first entry is left null; StoragePanel sets it with setFirstItem before each show.
        // Options follow as high 1, mid 0, low -1.
        actionButton.setItems(new MenuItem[] {null, new PriorityOption(this,
                (byte) 1, TextUtil.resources.getString(R.string.storage_bin_prio_high)),
                new PriorityOption(this, (byte) 0,
                        TextUtil.resources.getString(R.string.storage_bin_prio_mid)),
                new PriorityOption(this, (byte) -1,
                        TextUtil.resources.getString(R.string.storage_bin_prio_low))});

    }
}
