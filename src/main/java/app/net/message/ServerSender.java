/*
 * Implements PacketWriter for the unit messages with ids 0 to 6 in UnitMessageTable. Each method
 * asks the inherited messages for the id's class, copies its arguments into the fields and hands
 * the message to owner.send3. The accept methods of those message classes call these same methods,
 * so a received message can be replayed onto any PacketWriter.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.engine.server.ServerHandle;
import com.quavezo.ruyudeshuiha.remote.message.PacketWriter;
import pka.message.Message;
import pka.util.pool.ArrayUtil;
import pka.util.buffer.ShortRingBuffer;

public final class ServerSender extends ServerHandle implements PacketWriter {
	@Override public final void writeThreeBytes(final short unitId, final byte dx, final byte dy, final byte dz) {
		final MoveMessage m = (MoveMessage)(Message)messages.createMessage((short)0);
		m.target = unitId;
		m.dx = dx;
		m.dy = dy;
		m.dz = dz;
		owner.send3(m);
	}
	/**
	 * This has the same argument shape as writeThreeBytes, and only id 1 and TurnMessage tell a
	 * turn apart from a move.
	 */
	@Override public final void writeTripleBytes(final short unitId, final byte dx, final byte dy, final byte dz) {
		final TurnMessage m = (TurnMessage)(Message)messages.createMessage((short)1);
		m.target = unitId;
		m.dx = dx;
		m.dy = dy;
		m.dz = dz;
		owner.send3(m);
	}
	@Override public final void writeBytes(final short unitId, final byte flags, final byte[] payload) {
		final ByteArrayMessage m = (ByteArrayMessage)(Message)messages.createMessage((short)2);
		m.target = unitId;
		m.level = flags;
		// The payload array itself is not stored, and its bytes go into the message's own array
		// through copyPadded.
		ArrayUtil.copyPadded(payload, m.payload);
		owner.send3(m);
	}
	@Override public final void writeShortAndByte(final short unitId, final byte dx, final short dy, final byte dz) {
		final MixedMessage m = (MixedMessage)(Message)messages.createMessage((short)3);
		m.target = unitId;
		// The parameter names do not follow the fields: dx goes to level, dy to amount and dz to
		// flags.
		m.level = dx;
		m.amount = dy;
		m.flags = dz;
		owner.send3(m);
	}
	@Override public final void writeFourBytes(final short actorId, final byte posX, final byte posY, final byte z, final byte roll) {
		final FourByteMessage m = (FourByteMessage)(Message)messages.createMessage((short)4);
		m.target = actorId;
		m.dx = posX;
		m.dy = posY;
		m.dz = z;
		m.flags = roll;
		owner.send3(m);
	}
	@Override public final void writeObject(final short actorId, final ShortRingBuffer path) {
		final PathMessage m = (PathMessage)(Message)messages.createMessage((short)5);
		m.target = actorId;
		// path is copied into the message's own buffer, so the caller keeps its ShortRingBuffer.
		m.path.copyFrom(path);
		owner.send3(m);
	}
	@Override public final void writeShortValue(final short actorId, final byte actionId, final short parameter) {
		final ShortByteShortMessage m = (ShortByteShortMessage)(Message)messages.createMessage((short)6);
		m.target = actorId;
		// actionId becomes level and parameter becomes amount, which matches the argument order in
		// ShortByteShortMessage.accept.
		m.level = actionId;
		m.amount = parameter;
		owner.send3(m);
	}
}
