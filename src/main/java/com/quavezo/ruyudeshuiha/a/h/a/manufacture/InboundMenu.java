/*
 * Shows the goods at a selected building's inbound side as a slot grid numbered four cells per
 * row. Clicking a cell opens a prompt with that slot's commodity entry and, for flagged slots, a
 * take-out-all action. setBuilding sizes the grid and stores the building. InboundListener fills
 * slot contents from incoming messages. Clicks then read the slotTypes and slotFlags that those
 * updates keep.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import app.net.message.NoOpListener;
import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.help.tooltip.TooltipRegistry;
import com.quavezo.ruyudeshuiha.ui.hud.widget.SlotGrid;
import com.quavezo.ruyudeshuiha.ui.menu.ActionPanel;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.remote.message.PacketWriter;
import com.quavezo.ruyudeshuiha.TextUtil;

import pka.android.sprite.Sprite;
import pka.android.ui.menu.MenuItem;

final class InboundMenu extends SlotGrid implements ActionHost
{
    Firm                   selectedInbound;
    private MenuItem       takeOutAllItem = new TakeOutAllAction(this, GameTextures.sprite156, TextUtil.resources.getString(R.string.takeout_all));

    private NoOpListener   listener       = new InboundListener(this);

    @Override
    public final PacketWriter getListener()
    {
        return listener;
    }

    @Override
    public final CharSequence getText()
    {
        return TextUtil.resources.getText(R.string.inbound);
    }

    @Override
    protected final boolean isCellEnabled(int lx, int ly)
    {
        return true;
    }

    @Override
    public final Sprite getWidget()
    {
        return this;
    }

    @Override
    public final void setBuilding(Firm current)
    {
        // A null building or one whose isPrimaryMatch is true clears the selection and empties the
        // grid, which also makes later listener updates and take-out clicks do nothing.
        if (current == null || current.isPrimaryMatch())
        {
            selectedInbound = null;
            setSlotCount(0);
        }
        else
        {
            selectedInbound = current;
            int cells = 0;
            // A negative primary type gets a fixed four cells. Otherwise there is one cell per
            // input per extra, so 3 inputs with extra 2 give 6 cells, and a site with null inputs
            // gives 0.
            if (selectedInbound.primaryType < 0) cells = 4;
            else
            {
                Site site = selectedInbound.getActiveKind();
                if (site.inputs != null) cells += site.inputs.length * site.extra;
            }
            setSlotCount(cells);
        }
    }

    @Override
    protected final void onCellClick(int lx, int ly)
    {
        // Cells are numbered row by row, four per row, so lx 1 and ly 2 give index 9. Cells past
        // slotCount, and buildings with a negative primary type, open no prompt.
        short index = (short) ((ly << 2) + lx);
        if (index < slotCount && selectedInbound.primaryType >= 0)
        {
            byte c = slotTypes[index];
            boolean final_stack = slotFlags[index];
            ActionPanel actions = GameClient.instance.renderer.showPrompt(TextUtil.resources.getText(R.string.inbound));
            // Slot types -1 and Commodities.count add no commodity entry; any other value indexes
            // the tooltip commodity items.
            if (c == -1 || c == Commodities.count) ;
            else actions.actionButton.add(TooltipRegistry.commodityItems[c]);
            if (final_stack) actions.actionButton.add(takeOutAllItem);
            // The prompt opens only if at least one entry was added, so an empty slot without the
            // flag opens nothing.
            if (actions.actionButton.count != 0) actions.show();
        }
    }
}
