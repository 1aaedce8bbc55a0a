/*
 * A message with type id 11 that holds one signal byte after the base fields.
 * StateSender.sendSignal builds it from its Connection_ID argument, and accept calls sendSignal on
 * a ByteMessageHandler.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.ByteMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class SignalMessage extends MessageBase implements ObjectListener, Message {
	public byte signal;
	@Override public final void accept(final Object p) { ((ByteMessageHandler)p).sendSignal(signal); }
	/**
	 * ByteSignalMessage has the same layout under id 9, so swapping the ids would send each
	 * message to the other handler method.
	 */
	@Override public final short getTypeId() { return (short)11; }

	@Override public final void write(final OutputWriter o) throws IOException {
		super.write(o);
		final byte v0 = signal;
		o.output.write(v0);
	}

	/**
	 * The base part is read first, mirroring write.
	 */
	@Override public final void read(final InputReader i, final int v) throws IOException {
		super.read(i, v);
		final byte v1 = i.input.readByte();
		signal = v1;
	}
}
