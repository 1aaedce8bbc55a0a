package app.net.message;

import pka.message.MessageType;

// Maps each type id of this message group to its message class.
public final class UnitMessageTable {
	/**
	 * Ids 0 to 6 must match each class's getTypeId and the ids ServerSender obtains. MoveMessage
	 * and TurnMessage differ only by id.
	 */
	public static MessageType[] types = {
		new MessageType((short)0, MoveMessage.class, -1),
		new MessageType((short)1, TurnMessage.class, -1),
		new MessageType((short)2, ByteArrayMessage.class, -1),
		new MessageType((short)3, MixedMessage.class, -1),
		new MessageType((short)4, FourByteMessage.class, -1),
		new MessageType((short)5, PathMessage.class, -1),
		new MessageType((short)6, ShortByteShortMessage.class, -1)
	};
}
