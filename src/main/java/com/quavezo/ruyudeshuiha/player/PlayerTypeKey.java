/*
 * Schema key for Player, whose create() always returns null.
 */
package com.quavezo.ruyudeshuiha.player;

import pka.io.Schema;

final class PlayerTypeKey extends Schema {
   PlayerTypeKey(Class type) {
      super(258568673, type);
   }

   @Override
   public final Object create() {
      return null;
   }
}
