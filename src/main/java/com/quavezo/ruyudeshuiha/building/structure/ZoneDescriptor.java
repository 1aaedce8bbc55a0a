/*
 * Schema whose create returns a new CounterNode.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import pka.io.Schema;

final class ZoneDescriptor extends Schema {
  ZoneDescriptor(Class type) {
    super(258763423, type);
  }

  @Override
  public final Object create() {
    return new CounterNode();
  }
}
