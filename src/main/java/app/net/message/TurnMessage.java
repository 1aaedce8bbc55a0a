/*
 * A unit message with type id 1 that has a short target and three bytes, dx, dy and dz, after the
 * base fields. ServerSender.writeTripleBytes builds it and sends it with owner.send3, and accept
 * calls writeTripleBytes on a PacketWriter.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.remote.message.PacketWriter;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class TurnMessage extends MessageBase implements ObjectListener, Message {
	public short target;
	public byte dx;
	public byte dy;
	public byte dz;
	@Override public final void accept(final Object p) { ((PacketWriter)p).writeTripleBytes(target, dx, dy, dz); }
	/**
	 * MoveMessage has the identical layout under id 0, so swapping the two ids would route turns
	 * through writeThreeBytes and moves through writeTripleBytes.
	 */
	@Override public final short getTypeId() { return (short)1; }

	/**
	 * write and read handle the same items in one order: base fields, then target, dx, dy and dz.
	 */
	@Override public final void write(final OutputWriter o) throws IOException {
		super.write(o);
		final short v0 = target;
		o.output.writeShort(v0);
		final byte v1 = dx;
		o.output.write(v1);
		final byte v2 = dy;
		o.output.write(v2);
		final byte v3 = dz;
		o.output.write(v3);
	}

	@Override public final void read(final InputReader i, final int v) throws IOException {
		// The base part is read before target, mirroring write.
		super.read(i, v);
		final short v4 = i.input.readShort();
		target = v4;
		final byte v5 = i.input.readByte();
		dx = v5;
		final byte v6 = i.input.readByte();
		dy = v6;
		final byte v7 = i.input.readByte();
		dz = v7;
	}
}
