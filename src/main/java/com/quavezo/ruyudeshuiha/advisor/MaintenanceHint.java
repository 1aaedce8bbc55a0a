/*
 * Counts this city's laborers that are not seeking work, and treats those with negative lifetime
 * and a priority other than 4 as broken. If more than ten are counted and over a quarter are
 * broken, it posts a maintenance hint and skips checks for 50000 clock ticks.
 */
package com.quavezo.ruyudeshuiha.advisor;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.agent.Agent;
import com.quavezo.ruyudeshuiha.agent2.LaborAgent;

/** Gives hint if not enough laborers are present for maintenance. */
public final class MaintenanceHint extends Advisor {
  private static final String maintenanceMessage =
      TextUtil.resources.getString(R.string.hint_too_less_maintenance);
  /**
   * Starting at -1 lets the first update check at once for any clock of -1 or more.
   */
  private int nextWarningTime = -1;

  @Override
  public final void update() {
    if (city.world.clock >= nextWarningTime) {
      byte cell = city.side;
      Agent[] agents = city.world.agents;
      int broken = 0;
      int count = 0;
      for (Agent a : agents) {
        if (a instanceof LaborAgent) {
          LaborAgent labor = (LaborAgent) a;
          if (labor.cell == cell && !labor.isSeekingWork()) {
            count++;
            if (labor.lifetime < 0 && labor.getPriority() != 4) broken++;
          }
        }
      }
      // Integer division: with 12 laborers, count / 4 is 3, so 4 broken ones are needed. With no
      // hint sent, the check repeats on every update.
      if (count > 10 && broken > count / 4) {
        city.view2.sendString(maintenanceMessage);
        nextWarningTime = city.world.clock + 50000;
      }
    }
  }
}
