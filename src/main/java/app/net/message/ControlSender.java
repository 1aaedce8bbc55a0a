/*
 * Implements ValueMessageHandler by packing each call's arguments into a message from
 * ExtendedMessageTable and handing it to the inherited send. Every method follows one pattern:
 * check the inherited sender field, create the message by id, copy the arguments into its fields,
 * then send.
 */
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
		if(this.sender != null) {
			// ExtendedMessageTable pairs id 12 with IntPairPacket2, the class this cast expects,
			// so changing only one side makes the cast fail.
			final IntPairPacket2 m = (IntPairPacket2)createMessage((short)12);
			m.first = value1;
			m.second = value2;
			send(m);
		}
	}
	/**
	 * The two ints go to first and second and the boolean to enabled, and only these assignments
	 * tie each argument to its slot.
	 */
	@Override public final void sendIntIntBoolean(final int paramInt1, final int paramInt2, final boolean paramBoolean) {
		if(this.sender != null) {
			final IntIntBooleanPacket m = (IntIntBooleanPacket)createMessage((short)13);
			m.first = paramInt1;
			m.second = paramInt2;
			m.enabled = paramBoolean;
			send(m);
		}
	}
	@Override public final void sendString(final String input) {
		if(this.sender != null) {
			final StringPacket m = (StringPacket)createMessage((short)14);
			m.text = input;
			send(m);
		}
	}
	@Override public final void sendLevelPacket(final byte level) {
		if(this.sender != null) {
			final LevelPacket m = (LevelPacket)createMessage((short)15);
			m.level = level;
			send(m);
		}
	}
	/**
	 * sendByteIntAlt and sendByteInt also take a byte and then an int, but they use ids 19 and 20,
	 * so the id is what tells the three messages apart.
	 */
	@Override public final void sendTagAmount(final byte paramByte, final int paramInt) {
		if(this.sender != null) {
			final TagAmountPacket m = (TagAmountPacket)createMessage((short)16);
			m.tag = paramByte;
			m.amount = paramInt;
			send(m);
		}
	}
	/**
	 * Ids 17 and 21 each carry a single boolean, in BooleanPacket2.active here and in
	 * BooleanPacket.flag in sendFlag, so keep each method on its own id.
	 */
	@Override public final void sendBoolean(final boolean paramBoolean) {
		if(this.sender != null) {
			final BooleanPacket2 m = (BooleanPacket2)createMessage((short)17);
			m.active = paramBoolean;
			send(m);
		}
	}
	@Override public final void sendAmountFlag(final int paramInt, final boolean paramBoolean) {
		if(this.sender != null) {
			final AmountFlagPacket m = (AmountFlagPacket)createMessage((short)18);
			m.amount = paramInt;
			m.active = paramBoolean;
			send(m);
		}
	}
	@Override public final void sendByteIntAlt(final byte paramByte, final int paramInt) {
		if(this.sender != null) {
			final ByteIntAltPacket m = (ByteIntAltPacket)createMessage((short)19);
			m.value = paramByte;
			m.count = paramInt;
			send(m);
		}
	}
	@Override public final void sendByteInt(final byte value, final int count) {
		if(this.sender != null) {
			final ByteIntPacket m = (ByteIntPacket)createMessage((short)20);
			m.value = value;
			m.count = count;
			send(m);
		}
	}
	@Override public final void sendFlag(final boolean flag) {
		if(this.sender != null) {
			final BooleanPacket m = (BooleanPacket)createMessage((short)21);
			m.flag = flag;
			send(m);
		}
	}
}
