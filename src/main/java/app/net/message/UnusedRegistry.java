/*
 * Registers no message types; the array has length zero, like EmptyRegistry's.
 */
package app.net.message;

import pka.message.MessageType;

public final class UnusedRegistry
{
    public static MessageType[] types = new MessageType[0];
}
