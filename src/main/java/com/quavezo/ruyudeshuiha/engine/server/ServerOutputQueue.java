/*
 * Carries messages from the simulation thread to a consumer thread. The owner thread sends through
 * sendMessage or sendClock. These emit a clock packet first whenever the world clock has moved,
 * optionally copy the message to the transport, then wait until the SpscQueue accepts it. Other
 * threads poll with receive, hand messages back to their registry entry with send, and set the
 * next clock target through computeValue. The thread assertions pass for any caller while no
 * thread is set.
 */
package com.quavezo.ruyudeshuiha.engine.server;

import android.util.Log;

import app.net.message.ActionRegistry;
import app.net.message.DataRegistry;
import app.net.message.EmptyRegistry;
import app.net.message.ExtendedMessageTable;
import app.net.message.IntPacketB;
import app.net.message.ModeMessageTable;
import app.net.message.PacketRegistryA;
import app.net.message.StatusRegistry;
import app.net.message.TextRegistry;
import app.net.message.UnitMessageTable;
import app.net.message.UnusedRegistry;

import com.quavezo.ruyudeshuiha.remote.MessageRegistry;
import com.quavezo.ruyudeshuiha.remote.RemoteMessageOutput;
import com.quavezo.ruyudeshuiha.remote.RemoteSession;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.agent.Agent;

import pka.message.Message;
import pka.util.pool.SpscQueue;

/**
 * Queues the messages and clock updates sent by the simulation thread.
 */

public class ServerOutputQueue implements RemoteSession {
   private SpscQueue outQueue;
   public RemoteMessageOutput transport;
   /**
    * SimThread's clock target. computeValue sets it, for example 1000 + 0 + 100 = 1100.
    */
   public int pendingClock;
   /**
    * Last clock value sent. sendClock requires it to be behind world.clock.
    */
   public int sentClock;
   public int delayMs = 100;
   public Thread thread;
   public Simulation world;
   public MessageRegistry messages;

   /**
    * Builds the registry from a fixed list of type tables; the constructor passes size 16.
    */
   public static MessageRegistry newMessageTable(int size) {
      return new MessageRegistry(size, PacketRegistryA.packetEntries, DataRegistry.types, UnitMessageTable.types, UnusedRegistry.types, StatusRegistry.types, ActionRegistry.types, ModeMessageTable.types, EmptyRegistry.types, ExtendedMessageTable.types, TextRegistry.types);
   }

   @Override
   public final boolean isConnected() {
      // True only when a transport exists and reports an error.
      return this.transport != null && this.transport.hasError;
   }

   @Override
   public final void send(Message msg) {
      assert isNotOwnerThread() : "Illegal thread " + Thread.currentThread();
      this.messages.entries[msg.getTypeId()].release(msg);
   }

   @Override
   public final Message receive() {
      assert isNotOwnerThread() : "Illegal thread " + Thread.currentThread();
      return (Message)this.outQueue.poll();
   }

   @Override
   public final String describe(int id) {
      String state = null;
      if (id != -1) {
         // An id of -1 yields null. Any other id must index world.agents, so world must already be
         // bound.
         Agent agent = this.world.agents[id];
         if (agent != null) {
            state = agent.describeState();
         }
      }
      return state;
   }

   @Override
   public final int computeValue(int index, int value) {
      assert isNotOwnerThread() : "Illegal thread " + Thread.currentThread();
      // Returns index + value and sets pendingClock delayMs beyond it, so the simulation runs
      // delayMs ahead of the requested time.
      int sum = index + value;
      this.pendingClock = this.delayMs + sum;
      return sum;
   }

   public final void send3(Message msg) {
      this.sendMessage(msg, this.transport != null);
   }

   public final void sendMessage(Message message, boolean transportActive) {
      assert isOwnerThread() : "Illegal thread " + Thread.currentThread();
      // Before SimThread binds the world, the message is ignored.
      if (world != null) {
         // Makes a clock packet precede the first message sent at each new clock value.
         if (sentClock != world.clock)   sendClock();
         enqueueOrWait(message, transportActive);
      }
   }

   public final void sendClock() {
      assert isOwnerThread() : "Illegal thread " + Thread.currentThread();
      assert sentClock < world.clock :
              "World clock:" + world.clock + "  sent clock:" + sentClock;
      sentClock = world.clock;
      IntPacketB packet = (IntPacketB) messages.createMessage((short) 37);
      packet.value = world.clock;
      enqueueOrWait(packet, transport != null);
   }

   private void enqueueOrWait(Message m, boolean transportActive) {
      // The transport copy is written before queuing, so it happens once even when the wait below
      // loops.
      if (transportActive)  transport.writeMessage(m);
      // A full queue holds the sender in 200 ms sleeps until the consumer polls. Interrupts are
      // swallowed and the wait continues.
      while (!outQueue.offer(m)) {
         Log.d("sphdeb", "ServerOutputQueue overflow: " + this + " => sleep");
         try {
            Thread.sleep(200L);
         } catch (InterruptedException e) {
         }
      }
   }

   private boolean isOwnerThread() {
      // Both checks pass while no thread is set, so any thread may call before startThread.
      return this.thread == null || Thread.currentThread() == this.thread;
   }

   private boolean isNotOwnerThread() {
      return this.thread == null || Thread.currentThread() != this.thread;
   }

   public ServerOutputQueue(byte unused) {
      this();
   }

   private ServerOutputQueue() {
      this.thread = null;
      this.world = null;
      this.transport = null;
      this.messages = newMessageTable(16);
      this.outQueue = new SpscQueue();
   }
}
