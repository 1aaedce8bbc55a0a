/*
 * Per-slot A* record: packed cell, scaled cost, parent slot or -1, closed flag.
 */
package pka.util.ai.search.grid;

final class SearchNode {
	int key;
	int cost;
	short parent;
	boolean closed;

	SearchNode() {
	}
}
