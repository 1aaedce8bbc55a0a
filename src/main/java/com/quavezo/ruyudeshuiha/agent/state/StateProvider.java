/*
 * Supplies a State; each WorkerState constant implements it for one shared state.
 */
package com.quavezo.ruyudeshuiha.agent.state;

public interface StateProvider {
	State getState();
}
