package pka.util.heap;

/**
 * Binary min-heap ordered by keys and stored 1-based: heap[0] is unused, and the children of i sit
 * at 2i and 2i+1. Each element is an index into keys.
 */
public final class ShortHeap {
	/** Heap of short. */
	public short[] heap;
	/** size of the heap. <b>This is different from the heap.length!</b> */
	public int size;
	
	private float[] keys;

	public ShortHeap (float[] keys) {
		this.keys = keys;
		// One extra slot covers the unused index 0, so keys of length 4 give room for 4 elements
		// before the array grows.
		heap = new short[keys.length + 1];
	}

	public final void siftDown (int position) {
		int hole = position;
		short e = heap[position];
		while (hole << 1 <= size) {
			int child = hole << 1;
			// The right child exists only when child is below size.
			if (child != size && compare(heap[child + 1], heap[child]) < 0) child++;
			if (compare(heap[child], e) >= 0) break;
			heap[hole] = heap[child];
			hole = child;
		}
		heap[hole] = e;
	}

	private int compare (short buffer, short buffer2) {
		// Never returns 0. Equal keys compare as greater, so ties stop sifting.
		return (keys[buffer] - keys[buffer2] < 0f) ? -1 : 1;
	}

	private void siftUp (int position) {
		int hole = position;
		short e = heap[position];
		while (hole > 1 && compare(e, heap[hole / 2]) < 0) {
			heap[hole] = heap[hole / 2];
			hole /= 2;
		}
		heap[hole] = e;
	}

	@Override
	public final String toString () {
		StringBuffer buffer = new StringBuffer();
		buffer.append("[ ");
		for (int i = 1; i <= size; i++) {
			if (i != 1) buffer.append(", ");
			buffer.append(heap[i]);
		}
		buffer.append(" ]");
		return buffer.toString();
	}
	
	/** @param o the object to add to the heap */
	public final boolean add (short o) {
		// The heap is full when size reaches heap.length - 1. The array then doubles, e.g. from 5
		// to 10.
		if (heap.length == size + 1) {
			short[] newE = new short[heap.length << 1];
			System.arraycopy(heap, 0, newE, 0, heap.length);
			heap = newE;
		}
		heap[++size] = o;
		siftUp(size);
		return true;
	}

	/** Removes the given object from the heap, if it exists.
	 * @param o the object to remove
	 * @return whether the object was removed */
	public final boolean remove (short o) {
		for (int i = 1; i <= size; i++)
			if (heap[i] == o) {
				assert i > 0;
				assert i <= size;
				if (i == size) {
					// last element can just be cleared
					heap[size] = -1;
					size--;
				} else {
					// must fill empty slot if not last.
					heap[i] = heap[size];
					heap[size] = -1;
					size--;
					// The moved last element may be smaller than its new parent or larger than its
					// children, so sift it whichever way it belongs.
					if (size != 0 && i <= size) {
						if (i > 1 && compare(heap[i], heap[i / 2]) < 0)
							siftUp(i);
						else
							siftDown(i);
					}
				}
				return true;
			}

		return false;
	}
}
