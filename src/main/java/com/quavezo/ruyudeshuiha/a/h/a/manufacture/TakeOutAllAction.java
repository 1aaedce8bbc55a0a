/*
 * Menu entry that sends the selected inbound building's aid through onShortCommandA on the client
 * frame state when clicked; with no building selected the click does nothing.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.client.GameClient;

import pka.android.opengl.texture.Subtexture;
import pka.android.ui.menu.MenuItem;

final class TakeOutAllAction extends MenuItem
{
    private InboundMenu owner;

    TakeOutAllAction(InboundMenu owner, Subtexture iconImage, CharSequence title)
    {
        super(iconImage, title);
        this.owner = owner;
    }

    @Override
    public final void onClick()
    {
        if (owner.selectedInbound != null) GameClient.instance.frameState.onShortCommandA(owner.selectedInbound.aid);
    }
}
