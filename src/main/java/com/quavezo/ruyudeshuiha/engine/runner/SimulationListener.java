package com.quavezo.ruyudeshuiha.engine.runner;

/**
 * An asynchronous event callback on the server side.
 */
public interface SimulationListener {
   /**
    * Called on the simulation thread after it has set state 3.
    */
   void onFinished();

   /**
    * Called when the second input queue overflows, just before the loop ends.
    */
   void onStopRequested();
}
