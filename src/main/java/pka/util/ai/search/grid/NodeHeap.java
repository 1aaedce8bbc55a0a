/*
 * Keeps a binary min-heap of short slot indices ordered by an outside int array, so a caller
 * changes a key by writing that array and then calling update. AStarSearch shares its gScore array
 * here and uses push, pop and update for its open set.
 */
package pka.util.ai.search.grid;

public class NodeHeap {
    private static boolean assertionsDisabled = !NodeHeap.class.desiredAssertionStatus();
    /**
     * Fixed capacity of 1000 entries, which push does not check.
     */
    private short[] heap = new short[1000];
    private int[] keys;
    int size;

    public NodeHeap(int[] keys) {
        this.keys = keys;
    }

    private boolean less(int i, int j) {
        // Compares the keys of the indices held at two heap positions; equal keys count as not
        // less.
        return this.keys[this.heap[i]] < this.keys[this.heap[j]];
    }

    /**
     * Appends at the end and sifts up while the entry is smaller than its parent; returns its
     * final position.
     */
    public final int push(short e) {
        int i = this.size;
        this.heap[(this.size++)] = e;
        while (i != 0) {
            int j = (i - 1) / 2;
            if (!less(i, j))
                break;
            short swap = this.heap[i];
            this.heap[i] = this.heap[j];
            this.heap[j] = swap;
            i = j;
        }

        return i;
    }

    /**
     * Removes the root, which holds the smallest key, and the heap must not be empty; the last
     * entry moves to the root and sinks toward its smaller child, which is what largest tracks.
     */
    public final short pop() {
        int i = 0;

        short top = this.heap[0];
        this.heap[0] = this.heap[(this.size - 1)];

        // The vacated slot is marked -1.
        this.heap[(--this.size)] = -1;

        while (true) {
            int left = (i << 1) + 1;
            int right = (i << 1) + 2;

            int largest = i;
            if ((this.size > left) && (!less(i, left)))
                largest = left;
            if ((this.size > right) && (!less(largest, right)))
                largest = right;
            if (largest == i)
                break;
            short swap = this.heap[largest];
            this.heap[largest] = this.heap[i];
            this.heap[i] = swap;
            i = largest;
        }
        return top;
    }

    /**
     * Finds e by a linear scan and sifts it up, or sifts it down if it did not move up, so both a
     * lowered and a raised key are handled; e must be in the heap.
     */
    public final void update(short e) {
        int s = -1;
        for (int i = 0; i < this.size; i++) {
            if (this.heap[i] == e) {
                s = i;
                break;
            }
        }
        assert (assertionsDisabled || s != -1);
        int i = s;

        while (i != 0) {
            int j = (i - 1) / 2;
            if (!less(i, j))
                break;
            short swap = this.heap[i];
            this.heap[i] = this.heap[j];
            this.heap[j] = swap;
            i = j;
        }

        // An entry that moved up already has a smaller key than the children below it, so it does
        // not need to sink.
        if (i < s) {
            return;
        }
        while (true) {
            int left = (i << 1) + 1;
            int right = (i << 1) + 2;

            int largest = i;
            if ((this.size > left) && (!less(i, left)))
                largest = left;
            if ((this.size > right) && (!less(largest, right)))
                largest = right;
            if (largest == i)
                break;
            short tmp = this.heap[largest];
            this.heap[largest] = this.heap[i];
            this.heap[i] = tmp;
            i = largest;
        }
    }
}
