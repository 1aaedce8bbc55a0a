/*
 * Registers PlayerOccupancy with the Schema type system under a fixed numeric id.
 */
package com.quavezo.ruyudeshuiha.map.tile;

import pka.io.Schema;

final class PlayerOccupancyType extends Schema
{
  PlayerOccupancyType(Class type)
  {
    super(266331003, type);
  }

  @Override
  public final Object create()
  {
    return null;
  }
}
