package app.net.message;

import com.quavezo.ruyudeshuiha.SessionHolder;
import com.quavezo.ruyudeshuiha.remote.RemoteEvents;
import pka.message.Message;

/**
 * Each method fills the pooled message for one type id and sends it. That message's accept later
 * calls the same-named method back with the fields in parameter order.
 */
public final class ClientSender extends SessionHolder implements RemoteEvents {
	@Override public final void sendStatus(final int mode, final boolean enabled, final int width, final boolean visible, final int depth, final int height) {
		// The id given to obtain must be the one StateMessage reports, or this cast throws
		// ClassCastException.
		final StateMessage m = (StateMessage)(Message)outputSink.createMessage((short)65);
		final int v0 = mode;
		m.mode = v0;
		final boolean v1 = enabled;
		m.enabled = v1;
		final int v2 = width;
		m.width = v2;
		final boolean v3 = visible;
		m.visible = v3;
		final int v4 = depth;
		m.depth = v4;
		final int v5 = height;
		m.height = v5;
		inputHandler.write(m);
	}
	@Override public final void sendPosition(final int xPos, final int yPos) {
		final PointMessage m = (PointMessage)(Message)outputSink.createMessage((short)66);
		final int v0 = xPos;
		m.first = v0;
		final int v1 = yPos;
		m.second = v1;
		inputHandler.write(m);
	}
	@Override public final void sendSize(final int xSize, final int ySize) {
		final OffsetMessage m = (OffsetMessage)(Message)outputSink.createMessage((short)67);
		final int v0 = xSize;
		m.first = v0;
		final int v1 = ySize;
		m.second = v1;
		inputHandler.write(m);
	}
	/**
	 * No fields are set; only type id 68 tells the receiver to call flush.
	 */
	@Override public final void flush() {
		final ClearMessage m = (ClearMessage)(Message)outputSink.createMessage((short)68);
		inputHandler.write(m);
	}
	@Override public final void sendCount(final int row1, final int col1) {
		final CoordMessage m = (CoordMessage)(Message)outputSink.createMessage((short)69);
		final int v0 = row1;
		m.first = v0;
		final int v1 = col1;
		m.second = v1;
		inputHandler.write(m);
	}
	/**
	 * Like flush, this sends an empty message; type id 70 alone selects reset.
	 */
	@Override public final void reset() {
		final ResetMessage m = (ResetMessage)(Message)outputSink.createMessage((short)70);
		inputHandler.write(m);
	}
}
