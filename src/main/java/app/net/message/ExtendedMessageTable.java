/*
 * Registers ids 12 to 21 with the packet classes that ControlSender creates and casts to, so an
 * entry changed here must also change there.
 */
package app.net.message;

import pka.message.MessageType;

// Maps each type id of this message group to its message class.
public final class ExtendedMessageTable {
	/**
	 * The ids run from 12 with no gap, giving ten entries, one for each method ControlSender
	 * overrides.
	 */
	public static MessageType[] types = {
		new MessageType((short)12, IntPairPacket2.class, -1),
		new MessageType((short)13, IntIntBooleanPacket.class, -1),
		new MessageType((short)14, StringPacket.class, -1),
		new MessageType((short)15, LevelPacket.class, -1),
		new MessageType((short)16, TagAmountPacket.class, -1),
		new MessageType((short)17, BooleanPacket2.class, -1),
		new MessageType((short)18, AmountFlagPacket.class, -1),
		new MessageType((short)19, ByteIntAltPacket.class, -1),
		new MessageType((short)20, ByteIntPacket.class, -1),
		new MessageType((short)21, BooleanPacket.class, -1)
	};
}
