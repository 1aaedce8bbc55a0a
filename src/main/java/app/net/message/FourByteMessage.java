/*
 * A unit message with type id 4 that has a short target and four bytes, dx, dy, dz and flags,
 * after the base fields. ServerSender.writeFourBytes fills it from actorId, posX, posY, z and
 * roll. accept replays writeFourBytes on a PacketWriter in that same argument order.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.remote.message.PacketWriter;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class FourByteMessage extends MessageBase implements ObjectListener, Message {
	public short target;
	public byte dx;
	public byte dy;
	public byte dz;
	public byte flags;
	/**
	 * The argument order must match writeFourBytes, because swapping dx and dy would still compile
	 * since both are bytes.
	 */
	@Override public final void accept(final Object p) { ((PacketWriter)p).writeFourBytes(target, dx, dy, dz, flags); }
	@Override public final short getTypeId() { return (short)4; }

	@Override public final void write(final OutputWriter o) throws IOException {
		// The wire order is base fields, target, dx, dy, dz, flags. read reads the same
		// sequence.
		super.write(o);
		final short v0 = target;
		o.output.writeShort(v0);
		final byte v1 = dx;
		o.output.write(v1);
		final byte v2 = dy;
		o.output.write(v2);
		final byte v3 = dz;
		o.output.write(v3);
		final byte v4 = flags;
		o.output.write(v4);
	}

	@Override public final void read(final InputReader i, final int v) throws IOException {
		super.read(i, v);
		// target is read with readShort to match the writeShort in write, and reading it any other
		// way would shift dx through flags.
		final short v5 = i.input.readShort();
		target = v5;
		final byte v6 = i.input.readByte();
		dx = v6;
		final byte v7 = i.input.readByte();
		dy = v7;
		final byte v8 = i.input.readByte();
		dz = v8;
		final byte v9 = i.input.readByte();
		flags = v9;
	}
}
