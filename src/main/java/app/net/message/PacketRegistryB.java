/*
 * Lists the message types for ids 46 to 64, pairing each id with the packet class whose getTypeId
 * returns it. These are exactly the ids GameCommandSender passes to createMessage, and every class
 * listed dispatches to a MapCommandListener in accept.
 */
package app.net.message;

import pka.message.MessageType;

public final class PacketRegistryB {
    /**
     * The ids run without gaps from 46 to 64, with one class per id. None of them overlaps the
     * range 36 to 42 used by PacketRegistryA.
     */
    public static MessageType[] packetEntries = {
            new MessageType((short) 46, ShortPacketE.class, -1),
            new MessageType((short) 47, ShortMessage.class, -1),
            new MessageType((short) 48, ShortCommandPacketB.class, -1),
            new MessageType((short) 49, ShortBytePacket.class, -1),
            new MessageType((short) 50, IntPacketC.class, -1),
            new MessageType((short) 51, ShortPacketC.class, -1),
            new MessageType((short) 52, ShortBytePairPacketB.class, -1),
            new MessageType((short) 53, GridPathPacket.class, -1),
            new MessageType((short) 54, IntPairFlagPacket.class, -1),
            new MessageType((short) 55, IntCommandPacket.class, -1),
            new MessageType((short) 56, ShortCommandPacketA.class, -1),
            new MessageType((short) 57, IntBytePairPacket.class, -1),
            new MessageType((short) 58, IntBytePacketB.class, -1),
            new MessageType((short) 59, ShortPacketD.class, -1),
            new MessageType((short) 60, EmptyPacketA.class, -1),
            new MessageType((short) 61, EmptyPacketB.class, -1),
            new MessageType((short) 62, EmptyPacketC.class, -1),
            new MessageType((short) 63, ShortBytePairPacket.class, -1),
            new MessageType((short) 64, IntBytePacket.class, -1),
    };
}
