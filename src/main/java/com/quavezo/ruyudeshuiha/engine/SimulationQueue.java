/*
 * Event scheduler with 2048 slots that ties itself to one Simulation. Each time it advances time,
 * it moves the simulation clock forward. When a PhysicalAgent event goes idle, it releases that
 * agent from the simulation.
 */
package com.quavezo.ruyudeshuiha.engine;

import com.quavezo.ruyudeshuiha.agent.PhysicalAgent;

import pka.android.events.DiscreteEvent;
import pka.android.events.DiscreteEventScheduler;

final class SimulationQueue extends DiscreteEventScheduler {
  private Simulation simulation;

  SimulationQueue(Simulation sim) {
    super(2048);
    this.simulation = sim;
  }

  @Override
  protected final void onEventIdle(DiscreteEvent event) {
    if (event instanceof PhysicalAgent) {
      // Failures in release are logged on the agent and not rethrown.
      try {
        this.simulation.release((PhysicalAgent) event, false);
      } catch (Throwable e) {
        ((PhysicalAgent) event).logException("EXCEPTION ", e);
      }
    }

  }

  @Override
  protected final void onTimeAdvance(int time) {
    this.simulation.setClock(time);
  }
}
