package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.remote.message.ValueMessageHandler;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class AmountFlagPacket extends MessageBase implements ObjectListener, Message {
	public int amount;

	public boolean active;

	@Override
	public final void accept(Object receiver) {
		((ValueMessageHandler) receiver).sendAmountFlag(this.amount, this.active);
	}

	/**
	 * Type id 18 names this layout on the wire, so both ends must use the same value.
	 */
	@Override
	public final short getTypeId() {
		return 18;
	}

	/**
	 * The amount is written before the flag. read must read in the same order, or the int
	 * would be built from the wrong bytes.
	 */
	@Override
	public final void write(OutputWriter writer) throws IOException {
		super.write(writer);
		writer.output.writeInt(this.amount);
		writer.output.writeBoolean(this.active);
	}

	@Override
	public final void read(InputReader reader, int length) throws IOException {
		super.read(reader, length);
		this.amount = reader.input.readInt();
		this.active = reader.input.readBoolean();
	}
}
