/*
 * Schema for LaborAgent; create throws because the class is abstract and cannot be built directly.
 */
package com.quavezo.ruyudeshuiha.agent2;

import pka.io.Schema;

final class LaborAgentDescriptor extends Schema {
	LaborAgentDescriptor(Class component) {
		super(264289101, component);
	}

	@Override
	public final Object create() {
		throw new UnsupportedOperationException();
	}
}
