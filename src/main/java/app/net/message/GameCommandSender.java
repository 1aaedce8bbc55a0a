/*
 * Turns each MapCommandListener call into an outgoing message. Every method asks
 * worldParams.createMessage for a message by type id, copies its arguments into that message's
 * public fields, and passes it to worldClock.write. The ids are those listed in PacketRegistryB.
 * Each packet class's accept calls back the listener method with the same name, so a call here is
 * replayed on the receiving MapCommandListener with the same arguments. worldParams and worldClock
 * are inherited from WorldHolder.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.client.WorldHolder;
import com.quavezo.ruyudeshuiha.remote.handler.MapCommandListener;
import pka.util.ai.search.grid.GridPath;

public final class GameCommandSender extends WorldHolder implements MapCommandListener {

    // Packet: ShortPacketE
    @Override
    public final void onShortE(short value) {
        // The id given to createMessage must equal ShortPacketE.getTypeId(), which is 46 and is
        // also the id PacketRegistryB pairs with ShortPacketE. Adding a method here means adding a
        // packet class and a registry entry that share one id.
        ShortPacketE message = worldParams.createMessage((short) 46);
        message.value = value;
        worldClock.write(message);
    }

    // Packet: ShortMessage
    @Override
    public final void onShortMessage(short value) {
        // Six methods here send a single short, each under its own id: 46, 47, 48, 51, 56 and 59.
        // Swapping two of these ids would route the value to a different listener method on the
        // receiving side.
        ShortMessage message = worldParams.createMessage((short) 47);
        message.value = value;
        worldClock.write(message);
    }

    // Packet: ShortCommandPacketB
    @Override
    public final void onShortCommandB(short value) {
        ShortCommandPacketB message = worldParams.createMessage((short) 48);
        message.value = value;
        worldClock.write(message);
    }

    // Packet: ShortBytePacket
    @Override
    public final void onShortByte(short code, byte kind) {
        ShortBytePacket message = worldParams.createMessage((short) 49);
        message.code = code;
        message.kind = kind;
        worldClock.write(message);
    }

    // Packet: IntPacketC
    @Override
    public final void onIntC(int value) {
        IntPacketC message = worldParams.createMessage((short) 50);
        message.value = value;
        worldClock.write(message);
    }

    // Packet: ShortPacketC
    @Override
    public final void onShortC(short value) {
        ShortPacketC message = worldParams.createMessage((short) 51);
        message.value = value;
        worldClock.write(message);
    }

    // Packet: ShortBytePairPacketB
    @Override
    public final void onShortBytePairB(short code, byte kind, byte subKind) {
        // onShortBytePairB and onShortBytePair fill the same three fields in the same way but use
        // ids 52 and 63, so the receiver tells them apart only by the id.
        ShortBytePairPacketB message = worldParams.createMessage((short) 52);
        message.code = code;
        message.kind = kind;
        message.subKind = subKind;
        worldClock.write(message);
    }

    // Packet: GridPathPacket
    @Override
    public final void onGridPath(GridPath value) {
        GridPathPacket message = worldParams.createMessage((short) 53);
        // Unlike the other methods, the argument is not assigned to a field. It is passed to
        // copyFrom on the GridPath the message already holds.
        message.path.copyFrom(value);
        worldClock.write(message);
    }

    // Packet: IntPairFlagPacket
    @Override
    public final void onIntPairFlag(int value, int value2, boolean flag) {
        IntPairFlagPacket message = worldParams.createMessage((short) 54);
        // value, value2 and flag are stored in first, second and enabled, the three fields
        // IntPairFlagPacket.accept passes back in that order.
        message.first = value;
        message.second = value2;
        message.enabled = flag;
        worldClock.write(message);
    }

    // Packet: IntCommandPacket
    @Override
    public final void onIntCommand(int value) {
        IntCommandPacket message = worldParams.createMessage((short) 55);
        message.value = value;
        worldClock.write(message);
    }

    // Packet: ShortCommandPacketA
    @Override
    public final void onShortCommandA(short value) {
        ShortCommandPacketA message = worldParams.createMessage((short) 56);
        message.value = value;
        worldClock.write(message);
    }

    // Packet: IntBytePairPacket
    @Override
    public final void onIntBytePair(int value, byte kind, byte subKind) {
        IntBytePairPacket message = worldParams.createMessage((short) 57);
        message.value = value;
        message.kind = kind;
        message.subKind = subKind;
        worldClock.write(message);
    }

    // Packet: IntBytePacketB
    @Override
    public final void onIntByteB(int value, byte kind) {
        // onIntByteB (id 58) and onIntByte (id 64) carry the same int-and-byte pair, so only the
        // id distinguishes them.
        IntBytePacketB message = worldParams.createMessage((short) 58);
        message.value = value;
        message.kind = kind;
        worldClock.write(message);
    }

    // Packet: ShortPacketD
    @Override
    public final void onShortD(short value) {
        ShortPacketD message = worldParams.createMessage((short) 59);
        message.value = value;
        worldClock.write(message);
    }

    // Packet: EmptyPacketA
    @Override
    public final void onEmptyA() {
        // The empty packets need no field assignments, because the type id alone carries the call.
        EmptyPacketA message = worldParams.createMessage((short) 60);
        worldClock.write(message);
    }

    // Packet: EmptyPacketB
    @Override
    public final void onEmptyB() {
        EmptyPacketB message = worldParams.createMessage((short) 61);
        worldClock.write(message);
    }

    // Packet: EmptyPacketC
    @Override
    public final void onEmptyC() {
        EmptyPacketC message = worldParams.createMessage((short) 62);
        worldClock.write(message);
    }

    // Packet: ShortBytePairPacket
    @Override
    public final void onShortBytePair(short code, byte kind, byte subKind) {
        ShortBytePairPacket message = worldParams.createMessage((short) 63);
        message.code = code;
        message.kind = kind;
        message.subKind = subKind;
        worldClock.write(message);
    }

    // Packet: IntBytePacket
    @Override
    public final void onIntByte(int value, byte kind) {
        IntBytePacket message = worldParams.createMessage((short) 64);
        message.value = value;
        message.kind = kind;
        worldClock.write(message);
    }
}
