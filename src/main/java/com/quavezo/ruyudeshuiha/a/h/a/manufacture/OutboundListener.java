/*
 * Writes each triple-byte packet into the outbound grid as slot index, commodity type and count,
 * only while the grid has a building.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import app.net.message.NoOpListener;

final class OutboundListener extends NoOpListener {
  private OutboundList panel;

  OutboundListener(OutboundList panel) {
    this.panel = panel;
  }

  @Override
  public void writeTripleBytes(short unitId, byte index, byte type, byte count) {
    if (panel.building != null) {
      panel.setSlot(index, type, count);
    }
  }
}
