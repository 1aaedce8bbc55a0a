/*
 * A unit message with type id 2 that carries a short target, a byte level and a byte array after
 * the base fields. ServerSender.writeBytes builds it, and accept hands the three values back to a
 * PacketWriter's writeBytes.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.remote.message.PacketWriter;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class ByteArrayMessage extends MessageBase implements ObjectListener, Message {
	public short target;
	public byte level;
	/**
	 * The array starts at four bytes, and ServerSender copies the caller's array into it with
	 * copyPadded before sending.
	 */
	public byte[] payload = new byte[4];
	/**
	 * This throws ClassCastException if the argument is not a PacketWriter.
	 */
	@Override public final void accept(final Object p) { ((PacketWriter)p).writeBytes(target, level, payload); }
	@Override public final short getTypeId() { return (short)2; }

	@Override public final void write(final OutputWriter o) throws IOException {
		// The base fields come first on the wire, and read calls super first to match.
		super.write(o);
		final short v0 = target;
		o.output.writeShort(v0);

		final byte v1 = level;
		o.output.write(v1);

		final byte[] p0 = payload;
		o.writeBytes(p0);
	}

	@Override public final void read(final InputReader i, final int v) throws IOException {
		super.read(i, v);
		final short v2 = i.input.readShort();
		target = v2;
		final byte v3 = i.input.readByte();
		level = v3;
		final byte[] p1 = payload;
		// The current array is passed to readBytes and the returned array is stored, so after a
		// read payload may be a different object.
		payload = i.readBytes(p1);
	}
}
