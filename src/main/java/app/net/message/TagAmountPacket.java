/*
 * Carries a byte tag and an int amount as a message. Both are written after the base header, and
 * accept passes them to ValueMessageHandler.sendTagAmount.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.remote.message.ValueMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class TagAmountPacket extends MessageBase implements ObjectListener, Message {
	public byte tag;

	public int amount;

	@Override
	public final void accept(Object receiver) {
		((ValueMessageHandler) receiver).sendTagAmount(this.tag, this.amount);
	}

	@Override
	public final short getTypeId() {
		return 16;
	}

	/**
	 * The base header comes first, then tag, then amount. read mirrors this order.
	 */
	@Override
	public final void write(OutputWriter writer) throws IOException {
		super.write(writer);
		// tag goes through write widened from byte to int, and read takes it back with readByte,
		// so it must fill one byte for amount to be read from the right place.
		writer.output.write(this.tag);
		writer.output.writeInt(this.amount);
	}

	@Override
	public final void read(InputReader reader, int length) throws IOException {
		super.read(reader, length);
		this.tag = reader.input.readByte();
		this.amount = reader.input.readInt();
	}
}
