/*
 * Schema for Storage; create returns a new Storage.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import pka.io.Schema;

final class StorageDescriptor extends Schema {
  StorageDescriptor(Class type) {
    super(255331960, type);
  }

  @Override
  public final Object create() {
    return new Storage();
  }
}
