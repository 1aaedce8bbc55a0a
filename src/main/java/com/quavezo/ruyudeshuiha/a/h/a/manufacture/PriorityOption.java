/*
 * Menu entry of StoragePriorityList that sends one fixed priority for the chosen commodity of the
 * storage building, then refreshes the list.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.ui.menu.DefaultButton;

final class PriorityOption extends DefaultButton
{
    private StoragePriorityList list;

    private byte value;

    public PriorityOption(StoragePriorityList list, byte kind, String label)
    {
        // Icons are indexed kind + 2, so kinds 1, 0 and -1 use icons 3, 2 and 1.
        super(GameTextures.priorityIcons[kind + 2], label);

        this.list = list;
        value = kind;
    }

    @Override
    public final void onClick()
    {
        GameClient.instance.frameState.setPriority(list.panel.storage.aid,
                list.priority,
                value);

        list.refresh();
    }
}
