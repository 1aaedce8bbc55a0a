/*
 * Passes a fixed numeric id and the given class to Schema, and builds every new object as an empty
 * JobAgent.
 */
package com.quavezo.ruyudeshuiha.agent2;

import pka.io.Schema;

/**
 * Schema whose create() returns a blank JobAgent.
 */
final class JobAgentDescriptor extends Schema {
	JobAgentDescriptor(Class clazz) {
		super(262817453, clazz);
	}

	@Override
	public final Object create() {
		return new JobAgent();
	}
}
