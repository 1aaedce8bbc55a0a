/*
 * Maps ids 43 to 45 to the text packets TextPacketSender creates; each id matches the class's
 * getTypeId.
 */
package app.net.message;

import pka.message.MessageType;

public final class TextRegistry
{
    public static MessageType[] types = {
        new MessageType((short) 43, NameStringPacket.class, -1),
        new MessageType((short) 44, ReferencePacket.class, -1),
        new MessageType((short) 45, TitleStringPacket.class, -1)
    };
}
