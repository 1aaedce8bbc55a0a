/*
 * A message with type id 68 and no payload, whose write and read do nothing. Its accept calls
 * flush on a RemoteEvents, and ClientSender's flush in turn sends a new ClearMessage.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.RemoteEvents;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class ClearMessage implements ObjectListener, Message {
	@Override public final void accept(final Object p) { ((RemoteEvents)p).flush(); }
	@Override public final short getTypeId() { return (short)68; }

	@Override public final void write(final OutputWriter o) {}

	@Override public final void read(final InputReader i, final int v) {}
}
