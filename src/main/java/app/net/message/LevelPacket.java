/*
 * Carries a single byte level as a message. It follows the base header on the wire, and accept
 * passes it to ValueMessageHandler.sendLevelPacket.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.remote.message.ValueMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class LevelPacket extends MessageBase implements ObjectListener, Message {
	public byte level;

	@Override
	public final void accept(Object receiver) {
		((ValueMessageHandler) receiver).sendLevelPacket(this.level);
	}

	@Override
	public final short getTypeId() {
		return 15;
	}

	@Override
	public final void write(OutputWriter writer) throws IOException {
		// write gets level widened to int, while read uses readByte, so each end must move exactly
		// one byte for the layout to stay aligned.
		super.write(writer);
		writer.output.write(this.level);
	}

	@Override
	public final void read(InputReader reader, int length) throws IOException {
		super.read(reader, length);
		this.level = reader.input.readByte();
	}
}
