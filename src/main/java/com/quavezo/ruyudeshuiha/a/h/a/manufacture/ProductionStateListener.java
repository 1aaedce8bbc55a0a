/*
 * Copies each four-byte state packet into the ProductionPanel as mode, recipe and flags, with
 * progress scaled so that 127 gives 1.0 and 0 gives 0.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import app.net.message.NoOpListener;

final class ProductionStateListener extends NoOpListener {
  private ProductionPanel panel;

  ProductionStateListener(ProductionPanel panel) {
    this.panel = panel;
  }

  @Override
  public void writeFourBytes(short unitId, byte index, byte level,
      byte progress, byte needs) {
    panel.mode = index;
    panel.recipe = level;
    panel.progress = progress / 127f;
    panel.flags = needs;
  }
}
