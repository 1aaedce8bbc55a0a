/*
 * Adds up one commodity across every Storage in the city's unit table on each update and posts at
 * most one hint per dip through the city's view. It posts an empty-stock message when the total
 * reaches zero, otherwise a low-stock message below the threshold. The warned and empty flags keep
 * either message from repeating until the total climbs back to the threshold plus five.
 */
package com.quavezo.ruyudeshuiha.advisor;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.game.commodity.CommodityType;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.structure.Storage;
import com.quavezo.ruyudeshuiha.game.pathing.UnitList;

/** Issues hint if a specific resource type is too low in storage. */
public final class LowStorageHint extends Advisor {
  private String lowText;
  private String emptyText;
  /**
   * Copied into lowText by the constructor, so the message shows the value held at construction.
   */
  private int threshold = 10;
  private CommodityType resource;
  /**
   * Set by either message; cleared only by the recovery branch.
   */
  private boolean warned = false;
  private boolean empty = false;

  public LowStorageHint(CommodityType res, int textEmpty) {
    this.resource = res;
    lowText =
        TextUtil.formatString(R.string.hint_lowstorage, res.name, Integer.toString(threshold));
    emptyText = TextUtil.resources.getString(textEmpty);
  }

  @Override
  public final void update() {
    // Without a view nothing can be sent, so the count and every flag change are skipped.
    if (city.view2 == null) return;
    UnitList units = city.unitTable;
    CommodityType com = resource;
    int sum = 0;
    for (int i = 0; i < units.count; i++) {
      BinFirm u = units.items[i];
      if (u instanceof Storage) {
        Storage store = (Storage) u;
        sum += store.stock.stock[com.id];
      }
    }
    // With threshold 10: a total of 7 sends the low text and sets warned; a later 0 still sends
    // the empty text because empty is false; 12 leaves both flags set; 15 clears them.
    if (!empty && sum == 0) {
      empty = true;
      warned = true;
      city.view2.sendString(emptyText);
    } else if (warned) {
      if (sum >= threshold + 5) {
        empty = false;
        warned = false;
      }
    } else if (sum < threshold) {
      city.view2.sendString(lowText);
      warned = true;
    }
  }
}
