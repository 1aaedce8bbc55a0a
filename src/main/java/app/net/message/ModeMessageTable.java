package app.net.message;

import pka.message.MessageType;

// Maps each type id of this message group to its message class.
public final class ModeMessageTable {
	/**
	 * Ids 7 to 11 must match each class's getTypeId and the ids StateSender asks newMessage for.
	 */
	public static MessageType[] types = {
		new MessageType((short)7, FlagMessage.class, -1),
		new MessageType((short)8, ByteMessage.class, -1),
		new MessageType((short)9, ByteSignalMessage.class, -1),
		new MessageType((short)10, LevelMessage.class, -1),
		new MessageType((short)11, SignalMessage.class, -1)
	};
}
