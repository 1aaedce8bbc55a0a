package com.quavezo.ruyudeshuiha.roads;

/**
 * Road map used by RoadWalker. getDirection gives a bit mask of the road directions at a position.
 */
public interface RoadGraph {

	void clear();

	void setDirection(int pos, byte dir);

	boolean isTerminal(int pos);

	byte getDirection(int cycles);

	void endPath();

	byte getLinkType(int nextPos);

	void markPath(int current);
}
