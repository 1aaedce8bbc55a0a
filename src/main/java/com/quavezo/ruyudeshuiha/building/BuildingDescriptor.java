/*
 * Schema for the abstract Building class; create returns null, so it never makes an instance.
 */
package com.quavezo.ruyudeshuiha.building;

import pka.io.Schema;

final class BuildingDescriptor extends Schema {
  BuildingDescriptor(Class type) {
    super(255668035, type);
  }

  @Override
  public final Object create() {
    return null;
  }
}
