/*
 * Holds a path as a fixed-capacity array of packed points, x in the low 16 bits and y in the high
 * 16, with count marking how many points are in use. AStarSearch reserves slots with expand and
 * then fills them with set; a path can also be copied and serialized.
 */
package pka.util.ai.search.grid;

import java.io.IOException;

import pka.android.util.Directions;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class GridPath implements Serializable2 {
	/**
	 * The capacity is set at construction, and nothing here grows it.
	 */
	public int[] cells;
	public int count;

	 private static boolean assertionsDisabled = !GridPath.class
			.desiredAssertionStatus();

	public static final Schema factory = new GridPathFactory(
			GridPath.class);

	/**
	 * Used by the schema factory; cells stays null until read fills it.
	 */
	GridPath() {
		this((byte) 0);
	}

	private GridPath(byte dummy) {
	}

	public GridPath(int maxLength) {
		this.cells = new int[maxLength];
		this.count = 0;
	}

	public int size() {
		return this.count;
	}

	public int remaining() {
		return this.cells.length - this.count;
	}

	/**
	 * Reserves n slots after the current end without writing them; callers fill them with set.
	 */
	public void expand(int n) {
		 assert (assertionsDisabled || this.count + n <= this.cells.length);
		this.count += n;
	}

	public final short xAt(int idx) {
		assert (assertionsDisabled || idx < this.count) : ("Index out of bounds, idx="
				+ idx + " size=" + this.count);
		// Returns the low 16 bits as a signed short.
		return (short) this.cells[idx];
	}

	public final short yAt(int idx) {
		assert (assertionsDisabled || idx < this.count);
		return (short) (this.cells[idx] >> 16);
	}

	public void set(int idx, int p) {
		assert (assertionsDisabled || idx < this.count);
		this.cells[idx] = p;
	}

	/**
	 * There is no capacity check beyond the array's own bounds.
	 */
	public final void add(int p) {
		this.cells[this.count] = p;
		this.count += 1;
	}

	public final boolean matches(int idx, int p) {
		assert (assertionsDisabled || idx < this.count) : ("Index out of bounds, idx="
				+ idx + " size=" + this.count);
		return this.cells[idx] == p;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("GridPath, size=" + this.count
				+ ", [ ");
		for (int i = 0; i < this.count; i += 1) {
			sb.append(Directions.formatPoint(this.cells[i]));
			sb.append(' ');
		}
		return sb.append(']').toString();
	}

	/**
	 * Clears this path and appends every point of other, so this path's capacity must be at least
	 * other.count.
	 */
	public final void copyFrom(GridPath other) {
		this.count = 0;
		for (int i = 0; i < other.count; i++)
			add(other.cells[i]);
	}

	@Override
	public final void write(OutputWriter out) throws IOException {
		// The whole array is written, unused slots included, followed by count; read expects the
		// same order.
		out.writeInts(this.cells);
		int i = this.count;
		out.output.writeInt(i);
	}

	@Override
	public final void read(InputReader in, int version) throws IOException {
		this.cells = in.readInts((int[]) null);
		this.count = in.input.readInt();
	}
}
