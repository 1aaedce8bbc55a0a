/*
 * Lists a building's outbound commodities in a slot grid that OutboundListener fills slot by slot
 * from triple-byte packets. setBuilding decides whether the grid applies and how many slots it
 * has. Clicking a filled slot opens an outbound prompt carrying that commodity's help item.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.help.tooltip.HelpItem;
import com.quavezo.ruyudeshuiha.help.tooltip.TooltipRegistry;
import com.quavezo.ruyudeshuiha.ui.hud.widget.SlotGrid;
import com.quavezo.ruyudeshuiha.ui.menu.ActionPanel;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.remote.message.PacketWriter;

import app.net.message.NoOpListener;
import pka.android.sprite.Sprite;

final class OutboundList extends SlotGrid implements ActionHost {
  Firm building;
  private NoOpListener listener = new OutboundListener(this);

  @Override
  public PacketWriter getListener() {
    return listener;
  }

  public OutboundList() {
    // No column starts selected.
    selectedColumn = -1;
  }

  @Override
  public CharSequence getText() {
    return TextUtil.resources.getText(R.string.outbound);
  }

  @Override
  public Sprite getWidget() {
    return this;
  }

  @Override
  public void setBuilding(Firm b) {
    int count = 0;
    // A building whose primary kind matches gets no slots and a null building, which also makes
    // OutboundListener ignore slot updates.
    if (b != null && !b.isPrimaryMatch()) {
      this.building = b;
      // A negative primaryType gives four slots; otherwise the active kind's size is used.
      count = b.primaryType < 0 ? 4 : b.getActiveKind().size;
    } else {
      this.building = null;
    }
    setSlotCount(count);
  }

  @Override
  protected void onCellClick(int col, int row) {
    // Slots are laid out four per row, so row 1, column 2 gives index 6.
    short index = (short) ((row << 2) + col);
    if (index < slotCount) {
      byte type = slotTypes[index];
      ActionPanel prompt = GameClient
          .instance
          .renderer
          .showPrompt(
              TextUtil.resources.getText(R.string.outbound));
      HelpItem item = TooltipRegistry.commodityItems[type];
      prompt.actionButton.add(item);
      prompt.show();
    }
  }

  @Override
  protected boolean isCellEnabled(int col, int row) {
    byte value;
    short index = (short) ((row << 2) + col);
    // Cells past slotCount are disabled, and so are cells whose type is Commodities.count or -1.
    return index < slotCount
        && ((value = slotTypes[index]) != Commodities.count && value != -1);
  }
}
