/*
 * A message with type id 8 that holds one byte after the base fields. StateSender.sendValue builds
 * it, and accept replays that value through ByteMessageHandler.sendValue.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.ByteMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class ByteMessage extends MessageBase implements ObjectListener, Message {
	public byte value;
	/**
	 * This throws ClassCastException if the argument is not a ByteMessageHandler.
	 */
	@Override public final void accept(final Object p) { ((ByteMessageHandler)p).sendValue(value); }
	/**
	 * This must stay equal to the id 8 entry in ModeMessageTable, which maps that id back to this
	 * class.
	 */
	@Override public final short getTypeId() { return (short)8; }

	@Override public final void write(final OutputWriter o) throws IOException {
		super.write(o);
		final byte v0 = value;
		o.output.write(v0);
	}

	/**
	 * The base fields are read before value because write writes them first.
	 */
	@Override public final void read(final InputReader i, final int v) throws IOException {
		super.read(i, v);
		final byte v1 = i.input.readByte();
		value = v1;
	}
}
