/*
 * Registers TileMap with Schema under its own fixed numeric type id.
 */
package com.quavezo.ruyudeshuiha.map.tile;

import pka.io.Schema;

final class TileMapType extends Schema
{
  TileMapType(Class type)
  {
    super(261445790, type);
  }

  @Override
  public final Object create()
  {
    return null;
  }
}
