/*
 * Carries one boolean as a message. write puts it after the base header, read takes it back from
 * there, and accept hands it to a ValueMessageHandler through sendBoolean.
 */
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
	 * The receiver must be a ValueMessageHandler, or the cast throws ClassCastException.
	 */
	@Override
	public final void accept(Object receiver) {
		((ValueMessageHandler) receiver).sendBoolean(this.active);
	}

	@Override
	public final short getTypeId() {
		return 17;
	}

	/**
	 * The body is a single boolean after the base header. read reads it back in the same
	 * position.
	 */
	@Override
	public final void write(OutputWriter writer) throws IOException {
		super.write(writer);
		writer.output.writeBoolean(this.active);
	}

	@Override
	public final void read(InputReader reader, int length) throws IOException {
		// length is only forwarded to the base read, because the body is always one boolean.
		super.read(reader, length);
		this.active = reader.input.readBoolean();
	}
}
