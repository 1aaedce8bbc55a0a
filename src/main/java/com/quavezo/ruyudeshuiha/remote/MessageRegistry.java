/*
 * Keeps one RingPool per message type id so messages are reused instead of allocated. The
 * constructor sizes the table from the largest type id across the given arrays and creates a pool
 * for each registration. createMessage takes an instance from the pool for its id.
 */
package com.quavezo.ruyudeshuiha.remote;

import pka.message.MessageType;
import pka.util.pool2.RingPool;

public class MessageRegistry
{
public RingPool[] entries;

private MessageRegistry(int capacity)
{
    super();
    this.entries = new RingPool[capacity];
}

public MessageRegistry(int capacity, MessageType[]...types)
{
    this(MessageType.maxTypeId(types));
    for (MessageType[] registry : types)
    {
        for (MessageType registration : registry)
        {
            short typeId = registration.typeId;
            // -1 means the type uses the default capacity
            int ringSize = registration.index == -1 ? capacity : registration.index;
            // Each type id may be registered only once across all arrays.
            assert this.entries[typeId] == null;
            this.entries[typeId] = new RingPool(ringSize, registration);
        }
    }
}

@SuppressWarnings("unchecked")
public final <T> T createMessage(short typeId)
{
    assert this.entries[typeId] != null : "Unregistered: " + typeId;
    // The cast is unchecked, so asking for the wrong T fails with ClassCastException where the
    // result is used.
    return (T) this.entries[typeId].acquire();
}
}
