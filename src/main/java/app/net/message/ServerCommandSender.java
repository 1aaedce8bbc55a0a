/*
 * Turns each StateMessageHandler call into a message sent through owner.send3. Each method gets a
 * message of the matching type from messages.createMessage, using the id that PacketRegistryA
 * pairs with that class, and fills its public fields from the arguments. On the receiving side,
 * each packet's accept calls the StateMessageHandler method with the same name, so a call here is
 * replayed there. messages and owner are inherited from ServerHandle.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.engine.server.ServerHandle;
import com.quavezo.ruyudeshuiha.remote.message.StateMessageHandler;

public final class ServerCommandSender extends ServerHandle implements StateMessageHandler {

    // Packet: IntPacketA
    @Override
    public final void onIntA(int value) {
        IntPacketA message = messages.createMessage((short) 36);
        message.value = value;
        owner.send3(message);
    }

    // Packet: IntPacketB
    @Override
    public final void onIntB(int value) {
        IntPacketB message = messages.createMessage((short) 37);
        message.value = value;
        owner.send3(message);
    }

    // Packet: PairFieldPacket
    @Override
    public final void onPairField(short code, byte kind) {
        PairFieldPacket message = messages.createMessage((short) 38);
        message.code = code;
        message.kind = kind;
        owner.send3(message);
    }

    // Packet: TripleFieldPacket
    @Override
    public final void onTripleField(short code, byte kind, byte subKind) {
        TripleFieldPacket message = messages.createMessage((short) 39);
        message.code = code;
        message.kind = kind;
        message.subKind = subKind;
        owner.send3(message);
    }

    // Packet: ComplexActionPacket
    @Override
    public final void onComplexAction(short code, byte kind, byte subKind, int index, byte flag, short index2) {
        ComplexActionPacket message = messages.createMessage((short) 40);
        // The parameters index and index2 are stored in amount and extra. ComplexActionPacket
        // passes those back in the same positions, so the receiver gets them as its fourth and
        // sixth arguments.
        message.code = code;
        message.kind = kind;
        message.subKind = subKind;
        message.amount = index;
        message.flag = flag;
        message.extra = index2;
        owner.send3(message);
    }

    // Packet: ShortPacketA
    @Override
    public final void onShortA(short value) {
        ShortPacketA message = messages.createMessage((short) 41);
        // ShortPacketA keeps its short in a field named code, not value as the other single-short
        // packets do.
        message.code = value;
        owner.send3(message);
    }

    // Packet: EmptyPacketD
    @Override
    public final void onEmptyD() {
        EmptyPacketD message = messages.createMessage((short) 42);
        owner.send3(message);
    }
}
