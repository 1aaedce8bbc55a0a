/*
 * Creates messages stamped with sequenceId, and sends them through the output queue and send flag
 * held by its AnimationTimer.
 */
package com.quavezo.ruyudeshuiha.engine.server;

import com.quavezo.ruyudeshuiha.remote.MessageRegistry;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;

import pka.message.Message;

public class ServerMessageSender {
   public short sequenceId = -1;
   public AnimationTimer sender;
   public MessageRegistry messageTable;

   public final Message createMessage(short typeId) {
      MessageBase message = (MessageBase)this.messageTable.createMessage(typeId);
      message.id = this.sequenceId;
      return message;
   }

   /**
    * sender must be set. Its flag decides whether sendMessage also writes to the transport.
    */
   public final void send(Message msg) {
      AnimationTimer target = this.sender;
      target.owner.sendMessage(msg, target.sendFlag);
   }
}
