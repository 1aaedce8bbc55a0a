/*
 * Maps ids 28 to 32 to the packets ShipStatusSender creates, each id equal to the class's
 * getTypeId; every entry has -1 as its third argument.
 */
package app.net.message;

import pka.message.MessageType;

public final class StatusRegistry
{
    public static MessageType[] types = {
        new MessageType((short) 28, PingPacket.class, -1),
        new MessageType((short) 29, ByteLevelPacket.class, -1),
        new MessageType((short) 30, IntValuePacket.class, -1),
        new MessageType((short) 31, IntShortBooleanPacket.class, -1),
        new MessageType((short) 32, ByteModePacket.class, -1)
    };
}
