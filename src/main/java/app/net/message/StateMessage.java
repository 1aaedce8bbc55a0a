/*
 * A message with type id 65 that carries six status values and no base fields.
 * ClientSender.sendStatus fills them, and accept calls sendStatus on a RemoteEvents with them. The
 * sendStatus parameters, the accept call, write and read all share one order: mode, enabled,
 * width, visible, depth, height.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.RemoteEvents;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.message.Message;
import pka.message.ObjectListener;

public class StateMessage implements ObjectListener, Message {
	public int mode;
	public boolean enabled;
	public int width;
	public boolean visible;
	public int depth;
	public int height;
	/**
	 * width, depth and height are all ints, so mixing them up in this call would still compile and
	 * silently swap values.
	 */
	@Override public final void accept(final Object p) { ((RemoteEvents)p).sendStatus(mode, enabled, width, visible, depth, height); }
	@Override public final short getTypeId() { return (short)65; }

	/**
	 * Ints and booleans alternate here. read must use the matching read method at each
	 * position, or every later field is misread.
	 */
	@Override public final void write(final OutputWriter o) throws IOException {
		final int v0 = mode;
		o.output.writeInt(v0);
		final boolean v1 = enabled;
		o.output.writeBoolean(v1);
		final int v2 = width;
		o.output.writeInt(v2);
		final boolean v3 = visible;
		o.output.writeBoolean(v3);
		final int v4 = depth;
		o.output.writeInt(v4);
		// depth and height are consecutive ints with no boolean between them, unlike the earlier
		// int and boolean pairs.
		final int v5 = height;
		o.output.writeInt(v5);
	}

	@Override public final void read(final InputReader i, final int v) throws IOException {
		final int v6 = i.input.readInt();
		mode = v6;
		final boolean v7 = i.input.readBoolean();
		enabled = v7;
		final int v8 = i.input.readInt();
		width = v8;
		final boolean v9 = i.input.readBoolean();
		visible = v9;
		final int v10 = i.input.readInt();
		depth = v10;
		final int v11 = i.input.readInt();
		height = v11;
	}
}
