/*
 * Base state for agents: update and enter do nothing, and the priority defaults to -1.
 */
package com.quavezo.ruyudeshuiha.agent.state;

import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;

public class State implements ActivityMarker {
	StateProvider owner;

	public final void setOwner(StateProvider provider) {
		// Set only once; TimedAgent.write saves the owner's name.
		assert owner == null;
		this.owner = provider;
	}

	public void update(TimedAgent agent, int dt) {
	}

	public void enter(TimedAgent agent) {
	}

	@Override
	public String toString() {
		return this.owner == null ? "NULL!" : this.owner.toString();
	}

	public byte getPriority(TimedAgent agent) {
		return -1;
	}
}
