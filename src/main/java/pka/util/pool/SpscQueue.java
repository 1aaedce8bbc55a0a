package pka.util.pool;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class SpscQueue {
    private final AtomicInteger
        writeIndex = new AtomicInteger(),
        readIndex = new AtomicInteger();
    
    /**
     * One slot always stays empty so that a full queue and an empty one differ: 2048 slots hold at
     * most 2047 messages.
     */
    private final AtomicReferenceArray
        buffer = new AtomicReferenceArray(2048);

    /**
     * Appends given message onto the tail of the queue.
     * Returns false if the queue is full.
     */
    public final boolean offer(Object message) {
        // Reading and updating the indices are separate steps, so at most one thread may offer and
        // one may poll at a time.
        int wi = writeIndex.get(), ri = readIndex.get();
        int nwi = (wi + 1) % buffer.length();

        if (nwi == ri) {
            return false; // buffer full
        } else {
            // The slot is written before the index is published, so the polling side never reads
            // an unset slot.
            buffer.set(wi, message);
            writeIndex.set(nwi);
            return true;
        }
    }
    
    /**
     * Removes the head of the queue and returns it or null.
     */
    public final Object poll() {
        int ri = readIndex.get();
        if (ri == writeIndex.get()) {
            return null; // buffer empty
        } else {
            Object message = buffer.get(ri);
            readIndex.set((ri + 1) % buffer.length());
            return message;
        }
    }
}
