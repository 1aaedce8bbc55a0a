/*
 * Runs the simulation loop on its own thread for a ThreadedSimulation owner. It first binds the
 * output queue to the world and pushes the initial entity state. Each tick of about 25 ms then
 * drains the input queues into world cells, advances the world clock to the output queue's pending
 * clock, sends the new clock and sleeps out the remainder. Owner flags carry suspend and stop
 * requests, and state changes are published under the owner's thread monitor so pauseAndWait can
 * block on them.
 */
package com.quavezo.ruyudeshuiha.engine.runner;

import android.os.SystemClock;
import android.util.Log;

import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.player.VillageScreen;
import com.quavezo.ruyudeshuiha.ai.ValueMap;
import com.quavezo.ruyudeshuiha.engine.server.ServerOutputQueue;

import pka.android.lowlevel.DebugLog;

final class SimThread extends Thread {
   private ThreadedSimulation owner;

   SimThread(ThreadedSimulation owner) {
      this(owner, (byte)0);
   }

   private SimThread(ThreadedSimulation owner, byte unused) {
      super("AsyncSim");
      this.owner = owner;
   }

   public final void run() {
      ThreadedSimulation sim = this.owner;

      // attach must have run before startThread.
      assert sim.world != null;
      {
         ServerOutputQueue output = sim.outputQueue;
         Simulation world = sim.world;

         // Binding the world here lets sendMessage and sendClock start emitting; until then they
         // ignore messages.
         assert output.world == null;

         assert world != null;

         output.world = world;
         sim.dispatchEntities();

         Simulation current = null;

         try {
            current = this.owner.world;
            sim = this.owner;
            SystemClock.uptimeMillis();
            SystemClock.uptimeMillis();
            // 1 = running, 2 = suspended, 3 = finished
            this.setState((byte)1);

            while (!this.owner.stopped) {
               // Saves before parking, then waits on the owner's thread object until resume clears
               // suspended; the inner loop absorbs spurious wake-ups.
               if (this.owner.suspended) {
                  sim = this.owner;
                  sim.saveGame();
                  ValueMap.logSnapshot(current);
                  synchronized (this.owner.thread) {
                     this.setState((byte)2);
                     while (this.owner.suspended) {
                        this.owner.thread.wait();
                     }
                     this.setState((byte)1);
                  }
                  SystemClock.uptimeMillis();
               } else {
                  // An overflowed secondary queue asks the listener to stop and leaves the loop,
                  // which still saves and reports finished.
                  if (this.owner.outQueue != null) {
                     sim = this.owner;
                     if (sim.outQueue.overflowed)   {
                        if (this.owner.listener != null) {
                           this.owner.listener.onStopRequested();
                        }
                        break;
                     }
                  }

                  long start = SystemClock.uptimeMillis();
                  ThreadedSimulation target = this.owner;
                  // An exception from message handling is logged and the tick goes on.
                  try {
                     target.inQueue.processAll((VillageScreen)target.world.cells[target.inputDelay]);
                     if (target.outQueue != null)
                         target.outQueue.processAll((VillageScreen) target.world.cells[target.inputDelayB]);
                  } catch (Throwable e) {
                     DebugLog.logException(e);
                  }
                  sim = this.owner;
                  // pendingClock comes from computeValue. With pendingClock 1200 and clock 1000,
                  // frames is 200, so queued events up to 1200 are processed and the clock moves
                  // to 1200.
                  int frames = sim.outputQueue.pendingClock - current.clock;  // 判断时间是否滴答
                  if (frames > 0) {
                     SaveGameManager manager = sim;
                     assert frames >= 0;
                     if (frames != 0) {
                        Simulation advancing = manager.world;
                        assert frames >= 0;
                        int clock = frames + advancing.clock;
                        // A sum that overflows int turns negative; the clock then restarts at 0
                        // and queued events are discarded.
                        if (clock < 0) {
                           clock = 0;
                           Log.d("sphdeb", "Clock reset");
                           advancing.queue.clear();
                        }
                        manager.world.queue.processUntil(clock);
                        manager.world.setClock(clock);
                     }

                     ServerOutputQueue pending = this.owner.outputQueue;
                     // Sends only when the clock has moved past the last sent value, which
                     // sendClock asserts.
                     if (pending.sentClock < pending.world.clock) {
                        pending.sendClock();
                     }
                  }

                  // A 10 ms tick sleeps 15 ms; a 30 ms tick does not sleep.
                  int elapsed = (int)(SystemClock.uptimeMillis() - start);
                  this.owner.lagTotal += elapsed;
                  if (elapsed < 25) {
                     int pause = 25 - elapsed;
                     this.owner.sleepTotal += pause;
                     sleep(pause);
                  }
               }
            }

            this.owner.saveGame();
            ValueMap.logSnapshot(current);
         } catch (Throwable e) {
            // Any uncaught error ends the process with exit status 20.
            DebugLog.logException(e);
            System.exit(20);
         }

         // State 3 releases pauseAndWait callers, which accept finished as well as suspended.
         this.setState((byte)3);
         if (this.owner.listener != null) {
            this.owner.listener.onFinished();
         }

      }
   }

   /**
    * Uses the same monitor as pauseAndWait and resume.
    */
   private void setState(byte state) {
      synchronized (this.owner.thread) {
         this.owner.state = state;
         this.owner.thread.notifyAll();
      }
   }
}
