/*
 * Implements ByteMessageHandler for message ids 7 to 11 in ModeMessageTable, using the
 * createMessage and outputQueue inherited from ShipStatusSender. Each method wraps its one or two
 * arguments in the matching message and passes it to outputQueue.send3.
 */
package app.net.message;

import com.quavezo.ruyudeshuiha.remote.message.ByteMessageHandler;

public final class StateSender extends ShipStatusSender implements ByteMessageHandler {
	// Each send is skipped while no sender is attached.
	@Override public final void sendTargetFlag(final byte flags, final boolean enabled) {
		if(this.outputQueue != null) {
			// The flags argument is stored in target, and FlagMessage.accept passes target back as
			// this same first argument.
			final FlagMessage m = (FlagMessage)createMessage((short)7);
			m.target = flags;
			m.enabled = enabled;
			this.outputQueue.send3(m);
		}
	}
	@Override public final void sendValue(final byte slot) {
		if(this.outputQueue != null) {
			final ByteMessage m = (ByteMessage)createMessage((short)8);
			m.value = slot;
			this.outputQueue.send3(m);
		}
	}
	@Override public final void sendByteSignal(final byte index) {
		if(this.outputQueue != null) {
			final ByteSignalMessage m = (ByteSignalMessage)createMessage((short)9);
			m.signal = index;
			this.outputQueue.send3(m);
		}
	}
	@Override public final void setLevel(final byte power) {
		if(this.outputQueue != null) {
			final LevelMessage m = (LevelMessage)createMessage((short)10);
			m.level = power;
			this.outputQueue.send3(m);
		}
	}
	/**
	 * The Connection_ID parameter is only copied into signal, and nothing here treats it as more
	 * than a byte.
	 */
	@Override public final void sendSignal(final byte Connection_ID) {
		if(this.outputQueue != null) {
			final SignalMessage m = (SignalMessage)createMessage((short)11);
			m.signal = Connection_ID;
			this.outputQueue.send3(m);
		}
	}
}
