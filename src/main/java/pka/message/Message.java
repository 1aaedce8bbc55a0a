/*
 * A serializable payload that reports its short type id, the key used by MessageType tables and
 * PacketLogger.
 */
package pka.message;

import pka.io.Serializable2;

public interface Message extends Serializable2 {
	short getTypeId();
}
