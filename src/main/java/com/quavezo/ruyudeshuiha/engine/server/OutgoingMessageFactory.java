/*
 * Creates messages from the table by type id and stamps each with sequenceId, which stays -1
 * unless a caller sets it.
 */
package com.quavezo.ruyudeshuiha.engine.server;

import com.quavezo.ruyudeshuiha.remote.MessageRegistry;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;

import pka.message.Message;

public class OutgoingMessageFactory {
    public ServerOutputQueue outputQueue;
    public MessageRegistry messageTable;
    public short sequenceId = -1;

    public final Message createMessage(short typeId) {
        MessageBase message = (MessageBase)this.messageTable.createMessage(typeId);
        message.id = this.sequenceId;
        return message;
    }
}
