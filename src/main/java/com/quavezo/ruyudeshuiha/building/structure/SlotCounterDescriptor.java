/*
 * Schema for SlotCounter; create returns a new SlotCounter.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import pka.io.Schema;

final class SlotCounterDescriptor extends Schema {
  SlotCounterDescriptor(Class type) {
    super(268350827, type);
  }

  @Override
  public final Object create() {
    return new SlotCounter();
  }
}
