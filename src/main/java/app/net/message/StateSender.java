package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.ByteMessageHandler;

public final class StateSender extends ShipStatusSender implements ByteMessageHandler {
	// Each send is skipped while no sender is attached.
	@Override public final void sendTargetFlag(final byte flags, final boolean enabled) {
		final boolean v0 = this.outputQueue == null;
		if(!v0) {
			// newMessage runs only after the null check, so no message is obtained while no sender
			// is attached.
			final FlagMessage m = (FlagMessage)createMessage((short)7);
			final byte v1 = flags;
			// The byte arrives as flags but is stored in the field named target.
			m.target = v1;
			final boolean v2 = enabled;
			m.enabled = v2;
			this.outputQueue.send3(m);
		}
	}
	/**
	 * The id passed to newMessage must map to the class cast to here, or the cast throws
	 * ClassCastException.
	 */
	@Override public final void sendValue(final byte slot) {
		final boolean v0 = this.outputQueue == null;
		if(!v0) {
			final ByteMessage m = (ByteMessage)createMessage((short)8);
			final byte v1 = slot;
			m.value = v1;
			this.outputQueue.send3(m);
		}
	}
	@Override public final void sendByteSignal(final byte index) {
		final boolean v0 = this.outputQueue == null;
		if(!v0) {
			final ByteSignalMessage m = (ByteSignalMessage)createMessage((short)9);
			final byte v1 = index;
			m.signal = v1;
			this.outputQueue.send3(m);
		}
	}
	@Override public final void setLevel(final byte power) {
		final boolean v0 = this.outputQueue == null;
		if(!v0) {
			final LevelMessage m = (LevelMessage)createMessage((short)10);
			final byte v1 = power;
			m.level = v1;
			this.outputQueue.send3(m);
		}
	}
	/**
	 * Connection_ID is stored in signal unchanged.
	 */
	@Override public final void sendSignal(final byte Connection_ID) {
		final boolean v0 = this.outputQueue == null;
		if(!v0) {
			final SignalMessage m = (SignalMessage)createMessage((short)11);
			final byte v1 = Connection_ID;
			m.signal = v1;
			this.outputQueue.send3(m);
		}
	}
}
