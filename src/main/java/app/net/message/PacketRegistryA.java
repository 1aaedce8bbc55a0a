/*
 * Lists the message types for ids 36 to 42, pairing each id with the packet class whose getTypeId
 * returns it. These are exactly the ids ServerCommandSender creates, and every class listed
 * dispatches to a StateMessageHandler.
 */
package app.net.message;

import pka.message.MessageType;

public final class PacketRegistryA {
    public static MessageType[] packetEntries = {
            new MessageType((short) 36, IntPacketA.class, -1),
            new MessageType((short) 37, IntPacketB.class, 200),
            new MessageType((short) 38, PairFieldPacket.class, 10),
            new MessageType((short) 39, TripleFieldPacket.class, 40),
            new MessageType((short) 40, ComplexActionPacket.class, 10),
            new MessageType((short) 41, ShortPacketA.class, 10),
            new MessageType((short) 42, EmptyPacketD.class, -1),
    };
}
