/*
 * A message with type id 66 that holds two ints and no base fields. ClientSender.sendPosition
 * stores xPos in first and yPos in second, and accept calls sendPosition with them in that order.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.RemoteEvents;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class PointMessage implements ObjectListener, Message {
	public int first;
	public int second;
	@Override public final void accept(final Object p) { ((RemoteEvents)p).sendPosition(first, second); }
	@Override public final short getTypeId() { return (short)66; }

	/**
	 * Writes first before second, which is the order read reads them back.
	 */
	@Override public final void write(final OutputWriter o) throws IOException {
		final int v0 = first;
		o.output.writeInt(v0);
		final int v1 = second;
		o.output.writeInt(v1);
	}

	/**
	 * There is no super.read call because this class has no MessageBase parent, so first is the
	 * first value taken from the stream.
	 */
	@Override public final void read(final InputReader i, final int v) throws IOException {
		final int v2 = i.input.readInt();
		first = v2;
		final int v3 = i.input.readInt();
		second = v3;
	}
}
