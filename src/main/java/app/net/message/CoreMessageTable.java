package app.net.message;

import pka.message.MessageType;

// Maps each type id of this message group to its message class.
public final class CoreMessageTable {
	/**
	 * Ids 65 to 70 must equal each class's getTypeId and the ids ClientSender passes to obtain.
	 */
	public static MessageType[] types = {
		new MessageType((short)65, StateMessage.class, -1),
		new MessageType((short)66, PointMessage.class, -1),
		new MessageType((short)67, OffsetMessage.class, -1),
		new MessageType((short)68, ClearMessage.class, -1),
		new MessageType((short)69, CoordMessage.class, -1),
		new MessageType((short)70, ResetMessage.class, -1)
	};
}
