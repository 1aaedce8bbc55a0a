/*
 * Schema for TimedAgent, built from a fixed id and the class.
 */
package com.quavezo.ruyudeshuiha.agent.state;

import pka.io.Schema;

final class TimedAgentDescriptor extends Schema {
	TimedAgentDescriptor(Class component) {
		super(263645976, component);
	}
}
