/*
 * Registers TileGrid with Schema and creates empty grids of size zero for it.
 */
package com.quavezo.ruyudeshuiha.map.tile;

import pka.io.Schema;

final class TileGridType extends Schema
{
  TileGridType(Class type)
  {
    super(2342525, type);
  }

  @Override
  public final Object create()
  {
    return new TileGrid();
  }
}
