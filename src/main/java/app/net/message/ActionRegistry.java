/*
 * Maps type ids 22 to 27 to the packet classes that ActionSender creates; each id equals the value
 * the class's getTypeId returns, and only ActionPacket's entry has 200 where the others have -1.
 */
package app.net.message;

import pka.message.MessageType;

public final class ActionRegistry
{
    public static MessageType[] types = {
        new MessageType((short) 22, ActionPacket.class, 200),
        new MessageType((short) 23, ShortCommandPacket.class, -1),
        new MessageType((short) 24, ByteCommandPacket.class, -1),
        new MessageType((short) 25, ByteStatePacket.class, -1),
        new MessageType((short) 26, ShortStatePacket.class, -1),
        new MessageType((short) 27, ByteFlagPacket.class, -1)
    };
}
