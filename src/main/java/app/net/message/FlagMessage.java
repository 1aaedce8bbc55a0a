/*
 * A message with type id 7 that carries a target byte and an enabled flag after the base fields.
 * StateSender.sendTargetFlag builds it, and accept replays sendTargetFlag with both values on a
 * ByteMessageHandler.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.ByteMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class FlagMessage extends MessageBase implements ObjectListener, Message {
	/**
	 * StateSender stores its flags argument here, and accept passes it back as the first argument.
	 */
	public byte target;
	public boolean enabled;
	@Override public final void accept(final Object p) { ((ByteMessageHandler)p).sendTargetFlag(target, enabled); }
	@Override public final short getTypeId() { return (short)7; }

	/**
	 * read must read the byte before the boolean to match this order.
	 */
	@Override public final void write(final OutputWriter o) throws IOException {
		super.write(o);
		final byte v0 = target;
		o.output.write(v0);
		final boolean v1 = enabled;
		o.output.writeBoolean(v1);
	}

	@Override public final void read(final InputReader i, final int v) throws IOException {
		// Reading the base fields first leaves the stream positioned at target.
		super.read(i, v);
		final byte v2 = i.input.readByte();
		target = v2;
		final boolean v3 = i.input.readBoolean();
		enabled = v3;
	}
}
