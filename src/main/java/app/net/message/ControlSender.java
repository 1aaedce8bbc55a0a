package app.net.message;

import com.quavezo.ruyudeshuiha.engine.server.ServerMessageSender;
import com.quavezo.ruyudeshuiha.remote.message.ValueMessageHandler;

/**
 * Builds messages with ids 12 to 21 and sends each one through send. Every id must map to the
 * packet class it is cast to.
 */
public class ControlSender extends ServerMessageSender implements ValueMessageHandler {
	// Each send is skipped while no sender is attached.
	@Override public final void sendIntPair(final int value1, final int value2) {
		final boolean v0 = this.sender == null;
		if(!v0) {
			// createMessage runs only after the null check, so nothing is created while sender is
			// null. The cast needs id 12 to map to IntPairPacket2.
			final IntPairPacket2 m = (IntPairPacket2)createMessage((short)12);
			final int v1 = value1;
			m.first = v1;
			final int v2 = value2;
			m.second = v2;
			send(m);
		}
	}
	@Override public final void sendIntIntBoolean(final int paramInt1, final int paramInt2, final boolean paramBoolean) {
		final boolean v0 = this.sender == null;
		if(!v0) {
			final IntIntBooleanPacket m = (IntIntBooleanPacket)createMessage((short)13);
			final int v1 = paramInt1;
			m.first = v1;
			final int v2 = paramInt2;
			m.second = v2;
			final boolean v3 = paramBoolean;
			m.enabled = v3;
			send(m);
		}
	}
	/**
	 * input is stored in text as given, with no check here.
	 */
	@Override public final void sendString(final String input) {
		final boolean v0 = this.sender == null;
		if(!v0) {
			final StringPacket m = (StringPacket)createMessage((short)14);
			final String v1 = input;
			m.text = v1;
			send(m);
		}
	}
	@Override public final void sendLevelPacket(final byte level) {
		final boolean v0 = this.sender == null;
		if(!v0) {
			final LevelPacket m = (LevelPacket)createMessage((short)15);
			final byte v1 = level;
			m.level = v1;
			send(m);
		}
	}
	/**
	 * Takes a byte and an int like sendByteIntAlt and sendByteInt, but uses id 16 and different
	 * field names.
	 */
	@Override public final void sendTagAmount(final byte paramByte, final int paramInt) {
		final boolean v0 = this.sender == null;
		if(!v0) {
			final TagAmountPacket m = (TagAmountPacket)createMessage((short)16);
			final byte v1 = paramByte;
			m.tag = v1;
			final int v2 = paramInt;
			m.amount = v2;
			send(m);
		}
	}
	/**
	 * Carries one boolean like sendFlag. Ids 17 and 21 are what keep the two apart on the
	 * receiving side.
	 */
	@Override public final void sendBoolean(final boolean paramBoolean) {
		final boolean v0 = this.sender == null;
		if(!v0) {
			final BooleanPacket2 m = (BooleanPacket2)createMessage((short)17);
			final boolean v1 = paramBoolean;
			m.active = v1;
			send(m);
		}
	}
	@Override public final void sendAmountFlag(final int paramInt, final boolean paramBoolean) {
		final boolean v0 = this.sender == null;
		if(!v0) {
			final AmountFlagPacket m = (AmountFlagPacket)createMessage((short)18);
			final int v1 = paramInt;
			m.amount = v1;
			final boolean v2 = paramBoolean;
			m.active = v2;
			send(m);
		}
	}
	/**
	 * Has the same value and count fields as sendByteInt. Only id 19 rather than 20 distinguishes
	 * the two.
	 */
	@Override public final void sendByteIntAlt(final byte paramByte, final int paramInt) {
		final boolean v0 = this.sender == null;
		if(!v0) {
			final ByteIntAltPacket m = (ByteIntAltPacket)createMessage((short)19);
			final byte v1 = paramByte;
			m.value = v1;
			final int v2 = paramInt;
			m.count = v2;
			send(m);
		}
	}
	@Override public final void sendByteInt(final byte value, final int count) {
		final boolean v0 = this.sender == null;
		if(!v0) {
			final ByteIntPacket m = (ByteIntPacket)createMessage((short)20);
			final byte v1 = value;
			m.value = v1;
			final int v2 = count;
			m.count = v2;
			send(m);
		}
	}
	@Override public final void sendFlag(final boolean flag) {
		final boolean v0 = this.sender == null;
		if(!v0) {
			final BooleanPacket m = (BooleanPacket)createMessage((short)21);
			final boolean v1 = flag;
			m.flag = v1;
			send(m);
		}
	}
}
