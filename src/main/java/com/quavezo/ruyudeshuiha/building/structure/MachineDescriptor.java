/*
 * Schema for the abstract Machine class; create returns null, so no instance comes from it.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import pka.io.Schema;

final class MachineDescriptor extends Schema {
  MachineDescriptor(Class type) {
    super(261216046, type);
  }

  @Override
  public final Object create() {
    return null;
  }
}
