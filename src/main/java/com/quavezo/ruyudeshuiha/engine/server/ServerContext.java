/*
 * Builds the three sender handles that ThreadedSimulation.attach hooks into the world. All of them
 * share the given output queue and its message table.
 */
package com.quavezo.ruyudeshuiha.engine.server;

import app.net.message.DataSender;
import app.net.message.ServerCommandSender;
import app.net.message.ServerSender;

import com.quavezo.ruyudeshuiha.remote.MessageRegistry;

/**
 * Holds the output queue, its message table and the handles that send through them.
 */
public class ServerContext {
   /**
    * Only index 1 is filled, with a timer whose send flag is false, so messages through it skip
    * the transport.
    */
   public AnimationTimer[] queues = new AnimationTimer[3];

   public ServerSender viewState;
   public ServerCommandSender clockState;
   public DataSender worldState;

   public ServerOutputQueue owner;

   public ServerContext(ServerOutputQueue output) {
      owner = output;
      MessageRegistry tab = output.messages;
      assert output != null;
      assert tab != null;

      clockState = new ServerCommandSender();
      clockState.messages = tab;
      clockState.owner = owner;

      worldState = new DataSender();
      worldState.messages = tab;
      worldState.owner = owner;

      viewState = new ServerSender();
      viewState.messages = tab;
      viewState.owner = output;

      queues[1] = new AnimationTimer(output, false);
   }
}
