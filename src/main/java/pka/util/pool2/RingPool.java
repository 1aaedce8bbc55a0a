/*
 * Hands out reused objects from a fixed ring of slots and falls back to the factory when the ring
 * is empty. acquire takes the slot at readIndex, release stores into writeIndex, and both indices
 * advance modulo the slot count, so equal indices mean empty. One thread is expected to acquire
 * and one to release, which the thread fields check when assertions are enabled.
 */
package pka.util.pool2;

import pka.util.factory.ObjectFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class RingPool implements ObjectPool {

	private final AtomicInteger readIndex = new AtomicInteger(), writeIndex = new AtomicInteger();
	private final ObjectFactory factory;
	private final AtomicReferenceArray slots;
	
	public RingPool(int size, ObjectFactory fact) {
		this.factory = fact;
		this.slots = new AtomicReferenceArray(size);
		unallocated = size;
	}

	private int acquireCount, releaseCount;
	private int missCount;
	private Thread acquireThread, releaseThread;
	
	@Override
	public final Object acquire() {
		// verify single-threaded writing to indices
		if (assertionsDisabled == false) {
			acquireThread = acquireThread == null ? Thread.currentThread() : acquireThread;
			assert acquireThread == Thread.currentThread()
					: "Multiple thread access. Before: " + acquireThread + ". now: " + Thread.currentThread();
		}
		
		if (countStats) {
			acquireCount++;
		}
		
		int r = readIndex.get();
		Object e;
		// When the ring is empty, a fresh object is created; the first size creations count down
		// unallocated, and later ones count as misses.
		if (r == writeIndex.get()) {
			if (countStats) {
				if (unallocated > 0) unallocated--;
				else
					missCount++;
			}
			e = factory.create();
		} else {
			e = slots.get(r);
			readIndex.set((r+1) % slots.length());
		}
		return e;
	}
	
	@Override
	public final void release(Object e) {
		// verify single-threaded writing to indices
		if (checkThreads) {
			if (releaseThread == null) 
				releaseThread = Thread.currentThread();
			else
				assert releaseThread == Thread.currentThread()
						: "Multiple thread access. Before: " + releaseThread + ". now: " + Thread.currentThread();
		}
		
		assert e != null;
		if (countStats) {
			releaseCount++;
		}
		
		int w = writeIndex.get(), r = readIndex.get(); 
		int neww = (w + 1) % slots.length();
		// One slot always stays free so that full and empty look different: with 4 slots, w=3 and
		// r=0 give neww=0, equal to r, so the object is dropped and at most 3 are held.
		if (neww != r) {
			slots.set(w, e);
			writeIndex.set(neww);
		}
	}

	private static boolean countStats = true;
	private static boolean assertionsDisabled = ! RingPool.class.desiredAssertionStatus();
	private static boolean checkThreads = true;
	private int unallocated;
}
