/*
 * Registers TrafficSimulation under a fixed schema id and creates empty instances for loading.
 */
package com.quavezo.ruyudeshuiha.tilemap;

import pka.io.Schema;

final class TrafficSimulationType extends Schema {
   TrafficSimulationType(Class javaType) {
      super(267968941, javaType);
   }

   @Override
   public final Object create() {
      return new TrafficSimulation();
   }
}
