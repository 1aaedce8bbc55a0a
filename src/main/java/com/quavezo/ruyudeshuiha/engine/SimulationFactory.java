/*
 * Schema that registers Simulation under a fixed type id; create supplies the empty instance that
 * read then fills.
 */
package com.quavezo.ruyudeshuiha.engine;

import pka.io.Schema;

final class SimulationFactory extends Schema {
  SimulationFactory(Class simClass) {
    super(258571031, simClass);
  }

  @Override
  public final Object create() {
    return new Simulation();
  }
}
