/*
 * Pairs an output queue with its message registry.
 */
package com.quavezo.ruyudeshuiha.engine.server;

import com.quavezo.ruyudeshuiha.remote.MessageRegistry;

public class ServerHandle {
   public ServerOutputQueue owner;
   public MessageRegistry messages;
}
