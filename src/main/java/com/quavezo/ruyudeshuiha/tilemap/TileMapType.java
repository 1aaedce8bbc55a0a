/*
 * Registers TileMap under a fixed schema id and creates empty maps for read to fill.
 */
package com.quavezo.ruyudeshuiha.tilemap;

import pka.io.Schema;

final class TileMapType extends Schema {
   TileMapType(Class javaType) {
      super(257413064, javaType);
   }

   @Override
   public final Object create() {
      return new TileMap();
   }
}
