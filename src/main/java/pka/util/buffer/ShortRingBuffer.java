/*
 * Keeps a circular window of short samples, with head pointing at the current slot. advance starts
 * a fresh zero slot, advanceKeep carries the current value forward, and peekBack reads older slots
 * by age. The buffer also serves as a FloatSeries whose index 0 is the newest value, and it
 * serializes its slots and head.
 */
package pka.util.buffer;

import java.io.IOException;

import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.util.pool.FloatSeries;

public class ShortRingBuffer implements Serializable2, FloatSeries {
	private static boolean assertionsDisabled = !ShortRingBuffer.class
			.desiredAssertionStatus();

	public static final Schema factory = new ShortRingBufferFactory(
			ShortRingBuffer.class);

	public int head;

	public short[] slots;

	/**
	 * For the schema factory; slots stays null until read fills it.
	 */
	ShortRingBuffer() {
		this((byte) 0);
	}

	public static ShortRingBuffer[] newArray(int size) {
		ShortRingBuffer[] result = new ShortRingBuffer[size];

		for (int i = 0; i < size; i++)
			result[i] = new ShortRingBuffer('\0');

		return result;
	}

	private ShortRingBuffer(byte dummy) {
	}

	/**
	 * Always allocates 10 slots.
	 */
	public ShortRingBuffer(char size) {
		this.slots = new short[10];
	}

	public final void advance() {
		this.head = ((this.head + 1) % this.slots.length);
		// The new slot is zeroed so it does not keep the value written a full lap earlier.
		this.slots[this.head] = 0;
	}

	public final void advanceKeep() {
		short value = this.slots[this.head];
		this.head = ((this.head + 1) % this.slots.length);
		this.slots[this.head] = value;
	}

	/**
	 * Adds all slots regardless of head; ten shorts cannot overflow an int.
	 */
	public final int sum() {
		int sum = 0;
		for (short value : this.slots) {
			sum += value;
		}
		return sum;
	}

	public final short peekBack(int back) {
		assert (assertionsDisabled || back < this.slots.length);
		// back 0 is the current slot; with head 2 and 10 slots, back 3 reads (2 + 10 - 3) % 10 =
		// 9, and back must lie between 0 and length - 1.
		return this.slots[((this.head + this.slots.length - back) % this.slots.length)];
	}

	@Override
	public final float valueAt(int index) {
		return peekBack(index);
	}

	@Override
	public final int length() {
		return this.slots.length;
	}

	/**
	 * Scans all slots, whatever their age.
	 */
	@Override
	public final float max() {
		short sum = this.slots[0];
		for (int i = 1; i < this.slots.length; i++) {
			if (this.slots[i] > sum)
				sum = this.slots[i];
		}
		return sum;
	}

	/**
	 * This buffer needs at least as many slots as other, and any extra slots are zeroed.
	 */
	public final void copyFrom(ShortRingBuffer other) {
		this.head = other.head;
		System.arraycopy(other.slots, 0, this.slots, 0, other.slots.length);
		if (this.slots.length > other.slots.length)
			for (int i = other.slots.length; i < this.slots.length; i++)
				this.slots[i] = 0;
	}

	@Override
	public final void write(OutputWriter out) throws IOException {
		// Slots are written before head; read must use the same order.
		out.writeShorts(this.slots);
		int i = this.head;
		out.output.writeInt(i);
	}

	@Override
	public final void read(InputReader in, int version) throws IOException {
		this.slots = in.readShorts();
		this.head = in.input.readInt();
	}
}
