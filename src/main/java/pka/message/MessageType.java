/*
 * Binds a short type id to a message class and creates fresh instances of it reflectively as an
 * ObjectFactory. The static helpers size and fill arrays indexed by type id.
 */
package pka.message;

import pka.util.factory.ObjectFactory;

public final class MessageType implements ObjectFactory {
	public final short typeId;
	private Class messageClass;
	public final int index;
	
	public static int maxTypeId(MessageType[] ... types) {
		// Returns the highest id plus one, usable as an array length: ids 3 and 7 give 8, and no
		// types at all give 0.
		int id = -1;
		for (MessageType[] list : types) {
			for (MessageType m : list) {
				if (m.typeId > id)
					id = m.typeId;
			}
		}
		return id+1;
	}

	public static void fillByType(Object[] res, MessageType[] types, Object value) {
		for (MessageType type : types) {
			// res must be longer than every typeId, or the write throws
			// ArrayIndexOutOfBoundsException.
			res[type.typeId] = value;
		}
	}

	public MessageType(short typeId, Class messageClass, int index) {
		this.typeId = typeId;
		this.messageClass = messageClass;
		this.index = index;
	}

	private Message newInstance() {
		try {
			// Needs a public no-argument constructor; any reflection failure is wrapped in
			// RuntimeException.
			return (Message) messageClass.newInstance();
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public final Object create() {
		return newInstance();
	}
	
	@Override
	public final String toString() {
		return messageClass.getSimpleName();
	}
}
