/*
 * Once at least 50000 ticks have passed since the last warning, it sorts the units that have
 * outbound bins into saturated ones, whose kind is within two of the bin count, and the rest. If
 * more than five are unsaturated and saturated ones exceed half of those, it posts a transport
 * hint and restarts the wait.
 */
package com.quavezo.ruyudeshuiha.advisor;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;

/** Gives hint when too many outbound bins are nearly exhausted. */
public final class TransportHint extends Advisor {
  private static String transportMessage =
      TextUtil.resources.getString(R.string.hint_toolesstransport);
  /**
   * Starts at 0, so the first check waits until the clock reaches 50000.
   */
  private long lastWarningTime;
  
  @Override public final void update() {
    int bins = 0;
    Simulation world = city.world;
    if ((int) (world.clock - lastWarningTime) >= 50000) {
      BinFirm[] items = city.unitTable.items;
      int count = city.unitTable.count;
      int saturated = 0;
      for (int i = 0; i < count; i++) {
        BinFirm u = items[i];
        if (u.outboundBins != null) {
          // With six outbound bins, a kind of 4 or more counts as saturated.
          if (u.kind >= u.outboundBins.length - 2) saturated++;
          else bins++;
        }
      }
      // With 6 unsaturated units, 4 or more saturated ones are needed.
      if (bins > 5 && saturated > bins / 2) {
        city.view2.sendString(transportMessage);
        lastWarningTime = city.world.clock;
      }
    }
  }
}
