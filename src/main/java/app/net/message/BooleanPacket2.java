package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.remote.message.ValueMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class BooleanPacket2 extends MessageBase implements ObjectListener, Message {
	public boolean active;

	/**
	 * The receiver must be a ValueMessageHandler, or the cast throws.
	 */
	@Override
	public final void accept(Object receiver) {
		((ValueMessageHandler) receiver).handleBoolean(this.active);
	}

	@Override
	public final short getTypeId() {
		return 17;
	}

	/**
	 * The body is a single boolean after the base header. readFrom reads it back in the same
	 * position.
	 */
	@Override
	public final void writeTo(OutputWriter writer) throws IOException {
		super.writeTo(writer);
		writer.output.writeBoolean(this.active);
	}

	@Override
	public final void readFrom(InputReader reader, int length) throws IOException {
		super.readFrom(reader, length);
		this.active = reader.input.readBoolean();
	}
}
