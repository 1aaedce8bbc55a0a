/*
 * StateSender.setLevel builds this message with type id 10 from its power argument and queues it
 * through outputQueue. On receipt, read restores level and accept calls setLevel again.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.ByteMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

/**
 * One byte after the base fields, which accept forwards to setLevel.
 */
public class LevelMessage extends MessageBase implements ObjectListener, Message {
	public byte level;
	@Override public final void accept(final Object p) { ((ByteMessageHandler)p).setLevel(level); }
	/**
	 * ModeMessageTable registers this class under id 10, and StateSender creates it with that same
	 * id.
	 */
	@Override public final short getTypeId() { return (short)10; }

	@Override public final void write(final OutputWriter o) throws IOException {
		super.write(o);
		final byte v0 = level;
		o.output.write(v0);
	}

	@Override public final void read(final InputReader i, final int v) throws IOException {
		super.read(i, v);
		// No range check is made, so any byte from -128 to 127 is accepted as level.
		final byte v1 = i.input.readByte();
		level = v1;
	}
}
