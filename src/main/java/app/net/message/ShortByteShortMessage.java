/*
 * A unit message with type id 6 that has a short target, a byte level and a short amount after the
 * base fields. ServerSender.writeShortValue fills it from actorId, actionId and parameter. accept
 * calls writeShortValue on a PacketWriter with the same three values.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.remote.message.PacketWriter;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

/**
 * The layout is MixedMessage's without the trailing flags byte, and the two are told apart by id,
 * 6 here and 3 there.
 */
public class ShortByteShortMessage extends MessageBase implements ObjectListener, Message {
	public short target;
	public byte level;
	public short amount;
	@Override public final void accept(final Object p) { ((PacketWriter)p).writeShortValue(target, level, amount); }
	@Override public final short getTypeId() { return (short)6; }

	/**
	 * The wire order is base fields, target, level, amount, and read must keep that order.
	 */
	@Override public final void write(final OutputWriter o) throws IOException {
		super.write(o);
		final short v0 = target;
		o.output.writeShort(v0);
		final byte v1 = level;
		o.output.write(v1);
		final short v2 = amount;
		o.output.writeShort(v2);
	}

	@Override public final void read(final InputReader i, final int v) throws IOException {
		super.read(i, v);
		final short v3 = i.input.readShort();
		target = v3;
		final byte v4 = i.input.readByte();
		level = v4;
		// amount is read as a short, so a value such as 1000 that does not fit a byte survives the
		// round trip, unlike level.
		final short v5 = i.input.readShort();
		amount = v5;
	}
}
