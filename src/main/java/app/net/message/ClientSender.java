/*
 * Turns each RemoteEvents call into the message registered under ids 65 to 70 in CoreMessageTable,
 * copies the arguments into its fields and passes it to inputHandler.write. Those messages' accept
 * methods call the same RemoteEvents methods, so a call made here can be replayed on the receiving
 * side. The inherited outputSink and inputHandler are used without null checks, so both must be
 * set before the first call.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.SessionHolder;
import com.quavezo.ruyudeshuiha.remote.RemoteEvents;
import pka.message.Message;

public final class ClientSender extends SessionHolder implements RemoteEvents {
	@Override public final void sendStatus(final int mode, final boolean enabled, final int width, final boolean visible, final int depth, final int height) {
		// The id passed to createMessage decides which class is built, and casting to StateMessage
		// only succeeds while id 65 maps to that class.
		final StateMessage m = (StateMessage)(Message)outputSink.createMessage((short)65);
		m.mode = mode;
		m.enabled = enabled;
		m.width = width;
		m.visible = visible;
		m.depth = depth;
		m.height = height;
		inputHandler.write(m);
	}
	@Override public final void sendPosition(final int xPos, final int yPos) {
		final PointMessage m = (PointMessage)(Message)outputSink.createMessage((short)66);
		// The x value goes to first and y to second, and PointMessage.accept passes them back to
		// sendPosition in that same order.
		m.first = xPos;
		m.second = yPos;
		inputHandler.write(m);
	}
	@Override public final void sendSize(final int xSize, final int ySize) {
		final OffsetMessage m = (OffsetMessage)(Message)outputSink.createMessage((short)67);
		m.first = xSize;
		m.second = ySize;
		inputHandler.write(m);
	}
	@Override public final void flush() {
		final ClearMessage m = (ClearMessage)(Message)outputSink.createMessage((short)68);
		inputHandler.write(m);
	}
	@Override public final void sendCount(final int row1, final int col1) {
		final CoordMessage m = (CoordMessage)(Message)outputSink.createMessage((short)69);
		m.first = row1;
		m.second = col1;
		inputHandler.write(m);
	}
	@Override public final void reset() {
		final ResetMessage m = (ResetMessage)(Message)outputSink.createMessage((short)70);
		inputHandler.write(m);
	}
}
