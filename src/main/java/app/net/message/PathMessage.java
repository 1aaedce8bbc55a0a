/*
 * A unit message with type id 5 that holds a short target and a ShortRingBuffer path.
 * ServerSender.writeObject copies the caller's buffer into path, and accept calls writeObject on a
 * PacketWriter with target and path.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.MessageBase;
import com.quavezo.ruyudeshuiha.remote.message.PacketWriter;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;
import pka.util.buffer.ShortRingBuffer;

public class PathMessage extends MessageBase implements ObjectListener, Message {
	public short target;
	/**
	 * Each message has its own buffer here, and ServerSender fills it with copyFrom instead of
	 * storing the caller's reference.
	 */
	public ShortRingBuffer path = new ShortRingBuffer((char)0);
	@Override public final void accept(final Object p) { ((PacketWriter)p).writeObject(target, path); }
	@Override public final short getTypeId() { return (short)5; }

	@Override public final void write(final OutputWriter o) throws IOException {
		super.write(o);
		final short v0 = target;
		o.output.writeShort(v0);

		final ShortRingBuffer p0 = path;
		o.writeObject(p0);
	}

	@Override public final void read(final InputReader i, final int v) throws IOException {
		super.read(i, v);
		final short v1 = i.input.readShort();
		target = v1;

		// read replaces path with the object that readObject returns instead of filling the
		// existing buffer.
		path = (ShortRingBuffer)i.readObject(ShortRingBuffer.class);
	}
}
