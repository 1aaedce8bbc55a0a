/*
 * Schema for Depot; create returns a new Depot.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import pka.io.Schema;

final class DepotDescriptor extends Schema {
  DepotDescriptor(Class type) {
    super(261954573, type);
  }

  @Override
  public final Object create() {
    return new Depot();
  }
}
