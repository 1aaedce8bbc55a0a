/*
 * A state with two successor states, read from their providers when setStates is called and
 * returned by the first and second getters.
 */
package com.quavezo.ruyudeshuiha.agent.state;

public class DualState extends State {
	protected State first;
	protected State second;

	public final void setStates(final StateProvider listener1, final StateProvider listener2) {
		this.first = listener1.getState();
		this.second = listener2.getState();
		assert (listener1 != this);
		assert (listener2 != this);
	}

	public final State getSecondState() {
		return this.second;
	}

	public final State getFirstState() {
		return this.first;
	}
}
