/*
 * Maps ids 33 to 35 to the packets DataSender builds; each id matches the class's getTypeId.
 */
package app.net.message;

import pka.message.MessageType;

public final class DataRegistry
{
    public static MessageType[] types = {
        new MessageType((short) 33, IntArrayPacket.class, 1),
        new MessageType((short) 34, IntPairPacket.class, 500),
        new MessageType((short) 35, IntFourBytePacket.class, 100)
    };
}
