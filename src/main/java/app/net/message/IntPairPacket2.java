/*
 * Carries two ints as a message. write appends first and then second after the base header, read
 * restores them in that order, and accept passes both to ValueMessageHandler.sendIntPair.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.remote.message.ValueMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class IntPairPacket2 extends MessageBase implements ObjectListener, Message {
	public int first, second;

	/**
	 * first and second are passed in field order, so swapping them here would swap them at the
	 * receiver.
	 */
	@Override
	public final void accept(Object receiver) {
		((ValueMessageHandler) receiver).sendIntPair(first, second);
	}

	@Override
	public final short getTypeId() {
		return 12;
	}

	/**
	 * The body follows the base header as first, then second. read must read them back in this
	 * same order.
	 */
	@Override
	public final void write(OutputWriter writer) throws IOException {
		super.write(writer);
		writer.output.writeInt(this.first);
		writer.output.writeInt(this.second);
	}

	@Override
	public final void read(InputReader reader, int length) throws IOException {
		// length goes only to the base read, because the body's size never depends on it.
		super.read(reader, length);
		this.first = reader.input.readInt();
		this.second = reader.input.readInt();
	}
}
