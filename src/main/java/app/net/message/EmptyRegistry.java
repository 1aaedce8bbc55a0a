package app.net.message;

import pka.message.MessageType;

public final class EmptyRegistry
{
    /**
     * Zero-length array, so iterating it registers no message types.
     */
    public static MessageType[] types = new MessageType[0];
}
