/*
 * Collects incoming messages in an SpscQueue and hands each one to a VillageScreen when the
 * simulation thread calls processAll. A refused offer or close sets overflowed, which isConnected
 * reports and SimThread treats as a stop signal for the secondary queue.
 */
package com.quavezo.ruyudeshuiha.engine.server;

import android.util.Log;

import com.quavezo.ruyudeshuiha.remote.MessageSink;
import com.quavezo.ruyudeshuiha.player.VillageScreen;

import pka.android.lowlevel.DebugLog;
import pka.message.Message;
import pka.message.ObjectListener;
import pka.util.pool.SpscQueue;

/**
 * Buffers incoming messages until they are dispatched to a receiver.
 */

public final class ServerInputQueue implements MessageSink {
   private SpscQueue queue;
   public boolean overflowed;

   public ServerInputQueue() {
      this.queue = new SpscQueue();
   }

   @Override
   public final void write(Message message) {
      // A refused message is discarded and never retried.
      boolean accepted = this.queue.offer(message);
      if (!accepted) {
         this.overflowed = true;
         DebugLog.logWarn("ServerInputQueue overflow - throwing msg away");
      }
   }

   public final void processAll(VillageScreen receiver) {
      while(true) {
         // Drains until the queue is empty. A message that throws is skipped and the remaining
         // messages still run.
         Message message = (Message)this.queue.poll();
         if (message == null) {
            return;
         }
         try {
            ((ObjectListener) message).accept(receiver);
         } catch (Throwable e) {
         }
      }
   }

   @Override
   public final boolean isConnected() {
      return this.overflowed;
   }

   @Override
   public final void close() {
      Log.d("sphdeb", "ServerInputQueue.onError(): " + this);
      this.overflowed = true;
   }
}
