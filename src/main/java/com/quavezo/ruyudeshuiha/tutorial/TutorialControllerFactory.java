/*
 * Creates blank TutorialController instances for the factory schema; read then fills in their
 * saved state.
 */
package com.quavezo.ruyudeshuiha.tutorial;

import pka.io.Schema;

final class TutorialControllerFactory extends Schema {
	@Override
	public final Object create() {
		return new TutorialController();
	}

	TutorialControllerFactory(Class type) {
		super(253143438, type);
	}
}
