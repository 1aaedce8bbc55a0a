/*
 * Schema built from a fixed id and the given class.
 */
package com.quavezo.ruyudeshuiha.sim.entity.agent;

import pka.io.Schema;

final class StatusDescriptor extends Schema {
	StatusDescriptor(Class component) {
		super(255521800, component);
	}
}
