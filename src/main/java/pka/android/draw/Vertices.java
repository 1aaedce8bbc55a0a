/*
 * Preallocates sixteen Vertex entries up front; count and capacity start at zero and are not set
 * here.
 */
package pka.android.draw;

public final class Vertices {
	public Vertex[] entries;
	public int count;
	public int capacity;

	public Vertices() {
		entries = new Vertex[16];
		for (int i = 0; i < 16; i++)
			entries[i] = new Vertex();
	}
}
