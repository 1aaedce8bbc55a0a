/*
 * Registers ExtendedTile under a fixed schema id and creates empty instances for read to fill when
 * loading.
 */
package com.quavezo.ruyudeshuiha.tilemap;

import pka.io.Schema;

final class ExtendedTileType extends Schema {
   ExtendedTileType(Class javaType) {
      super(265949784, javaType);
   }

   @Override
   public final Object create() {
      return new ExtendedTile();
   }
}
