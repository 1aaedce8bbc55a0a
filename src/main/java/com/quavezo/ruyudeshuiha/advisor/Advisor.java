package com.quavezo.ruyudeshuiha.advisor;

import com.quavezo.ruyudeshuiha.player.VillageScreen;

/** Base class for in-game advisors and hints. */
public abstract class Advisor {
  public VillageScreen city;

  /**
   * Implementations dereference city here, so it must be assigned before the first call.
   */
  public abstract void update();
}
