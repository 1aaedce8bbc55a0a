/*
 * Provides the schema, under a fixed numeric id, whose create() returns a new, empty
 * VillageScreen.
 */
package com.quavezo.ruyudeshuiha.player;

import pka.io.Schema;

final class VillageFactory extends Schema {

	VillageFactory(Class forClass) {
		super(264618744, forClass);
	}

	@Override
	public final Object create() {
		return new VillageScreen();
	}

}
