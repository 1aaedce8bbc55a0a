package app.net.message;

import com.quavezo.ruyudeshuiha.remote.handler.MapCommandListener;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

/**
 * Carries one short. accept hands it to a MapCommandListener, so passing any other listener type
 * fails the cast.
 */
public class ShortMessage implements ObjectListener, Message {
	public short value;
	@Override public final void accept(final Object p) { ((MapCommandListener)p).handleShort(value); }
	@Override public final short getTypeId() { return (short)47; }

	@Override public final void writeTo(final OutputWriter o) throws IOException {
		final short v0 = value;
		o.output.writeShort(v0);
	}

	@Override public final void readFrom(final InputReader i, final int v) throws IOException {
		final short v1 = i.input.readShort();
		value = v1;
	}
}
