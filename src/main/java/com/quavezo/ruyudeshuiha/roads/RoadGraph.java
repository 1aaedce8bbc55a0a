/*
 * Road map queried and marked by RoadWalker: direction masks, terminal tests, link types and
 * batched path marks.
 */
package com.quavezo.ruyudeshuiha.roads;

public interface RoadGraph {

	void beginUpdate();

	void setDirection(int pos, byte dir);

	boolean isTerminal(int pos);

	byte getDirection(int cycles);

	void endUpdate();

	byte getLinkType(int nextPos);

	void markPath(int current);
}
