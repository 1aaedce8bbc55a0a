package app.net.message;

import com.quavezo.ruyudeshuiha.remote.RemoteEvents;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

/**
 * Has no payload. write and read touch no bytes, so the type id alone carries the event.
 */
public class ResetMessage implements ObjectListener, Message {
	@Override public final void accept(final Object p) { ((RemoteEvents)p).reset(); }
	@Override public final short getTypeId() { return (short)70; }

	@Override public final void write(final OutputWriter o) {}

	@Override public final void read(final InputReader i, final int v) {}
}
