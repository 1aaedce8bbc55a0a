/*
 * A unit message with type id 3 whose fields follow the base fields.
 * ServerSender.writeShortAndByte stores its dx, dy and dz arguments in level, amount and flags.
 * accept calls writeShortAndByte back with target, level, amount and flags.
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
 * The field sizes alternate short, byte, short, byte. Changing one write method without its read
 * in read shifts every later field.
 */
public class MixedMessage extends MessageBase implements ObjectListener, Message {
	public short target;
	public byte level;
	/**
	 * amount is a short like target, so it can hold a value such as -300 that the byte fields
	 * cannot.
	 */
	public short amount;
	public byte flags;
	/**
	 * The PacketWriter parameter names dx, dy and dz do not match these fields, and position alone
	 * links level, amount and flags to the second, third and fourth arguments.
	 */
	@Override public final void accept(final Object p) { ((PacketWriter)p).writeShortAndByte(target, level, amount, flags); }
	@Override public final short getTypeId() { return (short)3; }

	@Override public final void write(final OutputWriter o) throws IOException {
		super.write(o);
		final short v0 = target;
		o.output.writeShort(v0);
		final byte v1 = level;
		o.output.write(v1);
		final short v2 = amount;
		o.output.writeShort(v2);
		final byte v3 = flags;
		o.output.write(v3);
	}

	@Override public final void read(final InputReader i, final int v) throws IOException {
		super.read(i, v);
		final short v4 = i.input.readShort();
		target = v4;
		final byte v5 = i.input.readByte();
		level = v5;
		final short v6 = i.input.readShort();
		amount = v6;
		final byte v7 = i.input.readByte();
		flags = v7;
	}
}
