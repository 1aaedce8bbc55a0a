/*
 * Walks a road stored in a RoadGraph cell by cell until it reaches a terminal position.
 * followRoad2 and tryConnect find one end of a road and store it, with the direction pointing back
 * into the road, in current and dir. begin and next then iterate from that end over the cells
 * before the far terminal, using cursor, nextDir and cursorDir as shared cursor state. markAll,
 * unmarkAll and visit are built on that iteration, so current must be set before any of them runs.
 */
package com.quavezo.ruyudeshuiha.roads.walk;

import com.quavezo.ruyudeshuiha.game.screen.SplashUpdater;
import com.quavezo.ruyudeshuiha.model.ValueListener;
import com.quavezo.ruyudeshuiha.roads.RoadGraph;

import pka.android.lowlevel.DebugLog;
import pka.android.util.Directions;
import pka.android.input.view.EventFactory;

/**
 * Walks a road between two nodes. Positions are packed ints; -268435457 marks an unset position.
 */
public class RoadWalker {
	/**
	 * Read once at class load; when it is true, every assertion branch and both step counters
	 * (cycles and steps) are skipped.
	 */
	private static boolean ASSERTS_DISABLED = !RoadWalker.class.desiredAssertionStatus();
	public int current;
	public byte dir = -1;
	public RoadGraph map;
	private byte nextDir;
	public int cursor;
	private int steps;
	public byte cursorDir;

	public RoadWalker(RoadGraph graph) {
		if (!ASSERTS_DISABLED && graph == null) {
			throw new AssertionError();
		}
		this.map = graph;
	}

	public final RoadWalker setStart(int begin, byte direction) {
		if (!ASSERTS_DISABLED && direction < 0) {
			throw new AssertionError();
		}
		this.current = begin;
		this.dir = direction;
		return this;
	}

	/**
	 * The parameter current shadows the field and only holds the start position. The loop stops at
	 * the first terminal and returns the step count. It returns -1 on a dead end or when the walk
	 * comes back to the start. With assertions disabled cycles never increments, so a success
	 * returns 0. A start that is already terminal returns 0 without moving.
	 */
	public final int followRoad2(int current, byte direction) {
		int cycles = 0;
		int pos = current;
		while (!map.isTerminal(pos)) {
			byte nextDir = SplashUpdater.maskBits(map.getDirection(pos), direction);
			if (!ASSERTS_DISABLED && (byte) Integer.bitCount(nextDir) != 1) {
				throw new AssertionError("" + nextDir);
			}
			int dirPos = EventFactory.lowestSetBit(nextDir);
			if (dirPos == -1) {
				this.current = -268435457;
				this.dir = (byte) -1;
				return -1;
			} else {
				pos += Directions.PACKED_DIRS4[dirPos];
				if (current != pos) {
					// This is the side just entered from, so the next mask leaves out the way
					// back; for example, moving through bit 1 gives 3.
					direction = (byte) ((2 + dirPos) % 4);
					if (cycles > 480) {
						DebugLog.logWarn("followRoad() endless  " + Directions.formatPoint(pos));
					}
					// the step count is only kept while assertions are enabled
					if (!ASSERTS_DISABLED) {
						if (cycles >= 500) {
							throw new AssertionError("Endless loop?");
						}
						cycles++;
					}
				} else {
					DebugLog.logWarn("Cycle road with no node");
					this.current = -268435457;
					this.dir = (byte) -1;
					return -1;
				}
			}
		}
		// Stores the terminal and the direction pointing back along the road as the walker's
		// start.
		setStart(pos, direction);
		return cycles;
	}

	/**
	 * Only a cell with exactly two road directions qualifies. Each followRoad2 call overwrites
	 * current, so after both walks the walker sits at the end reached through the second
	 * direction. If that walk was longer, the first end is walked again; lengths 3 and 7 leave it
	 * at the 3-step end. With assertions disabled both counts are 0, so the second end is kept.
	 */
	public final boolean tryConnect(int position) {
		boolean result;
		byte roadMask = map.getDirection(position);
		if ((byte) Integer.bitCount(roadMask) != 2) {
			this.current = -268435457;
			this.dir = (byte) -1;
			result = false;
		} else {
			byte bit1 = EventFactory.nthSetBit(roadMask, 0);
			int readCycles1 = followRoad2(position, bit1);
			byte bit2 = EventFactory.nthSetBit(roadMask, 1);
			int readCycles2 = followRoad2(position, bit2);
			if (readCycles1 == -1 || readCycles2 == -1) {
				this.current = -268435457;
				this.dir = (byte) -1;
				result = false;
			} else {
				if (readCycles2 > readCycles1) {
					byte nextBit = EventFactory.nthSetBit(roadMask, 0);
					followRoad2(position, nextBit);
				}
				result = true;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return Directions.formatPoint(current) + "[" + dir + "]";
	}

	public final byte getState() {
		// dir must be 0..3 here; an unset dir of -1 makes the array index throw.
		int pos = current + Directions.PACKED_DIRS4[dir];
		byte state = map.getLinkType(pos);
		// A link type of -1 gives 0 and -2 gives 3. A value equal to the opposite of dir gives 2,
		// and any other value gives 1.
		if (state == -1) {
			return 0;
		} else if (state == -2) {
			return 3;
		} else if (state != (dir + 2) % 4) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Resets the cursor to current; next never yields this start cell again.
	 */
	public final int begin() {
		if (!ASSERTS_DISABLED) {
			boolean isSet = current != -268435457;
			if (!isSet) {
				throw new AssertionError("Try to iterate over unset road");
			}
		}
		cursor = current;
		nextDir = dir;
		cursorDir = (byte) -1;
		steps = 0;
		return cursor;
	}

	/**
	 * Steps the cursor one cell and returns only non-terminal cells, with cursorDir naming the
	 * side each was entered from. Reaching the terminal returns the sentinel, and every later call
	 * returns it as well.
	 */
	public final int next() {
		int result = -268435457;
		if (!ASSERTS_DISABLED) {
			boolean isSet = current != -268435457;
			if (!isSet) {
				throw new AssertionError();
			}
		}
		if (nextDir != -1) {
			cursor += Directions.PACKED_DIRS4[nextDir];
			cursorDir = (byte) ((nextDir + 2) % 4);
			if (map.isTerminal(cursor)) {
				nextDir = (byte) -1;
			} else {
				nextDir = EventFactory.lowestSetBit(SplashUpdater.maskBits(map.getDirection(cursor), cursorDir));
				// Because of the && short-circuit, steps++ only runs when assertions are enabled.
				if (!ASSERTS_DISABLED && steps++ >= 10000) {
					throw new AssertionError("Endless loop?");
				}
				result = cursor;
			}
		}
		return result;
	}

	/**
	 * Writes to each interior cell the direction it was entered from. It then marks the start and
	 * the last interior cell inside one beginUpdate/endUpdate bracket. With no interior cells, the
	 * second markPath receives -268435457.
	 */
	public final void markAll() {
		if (!ASSERTS_DISABLED) {
			boolean isSet = current != -268435457;
			if (!isSet) {
				throw new AssertionError();
			}
		}
		begin();
		int cursorPos = -268435457;
		int pos = next();
		while (pos != -268435457) {
			map.setDirection(pos, cursorDir);
			cursorPos = pos;
			pos = next();
		}
		map.beginUpdate();
		map.markPath(current);
		map.markPath(cursorPos);
		map.endUpdate();
	}

	/**
	 * Uses the same traversal as markAll but writes -1 to each interior cell.
	 */
	public final void unmarkAll() {
		if (!ASSERTS_DISABLED) {
			boolean isSet = current != -268435457;
			if (!isSet) {
				throw new AssertionError();
			}
		}
		begin();
		int cursorPos2 = -268435457;
		int pos2 = next();
		while (pos2 != -268435457) {
			map.setDirection(pos2, (byte) -1);
			cursorPos2 = pos2;
			pos2 = next();
		}
		map.beginUpdate();
		map.markPath(current);
		map.markPath(cursorPos2);
		map.endUpdate();
	}

	/**
	 * A road with no interior cells reports current and dir once through onValueWithFlag.
	 * Otherwise onValue gets each interior cell that another cell follows, so for cells A, B and C
	 * only A and B are reported.
	 */
	public final void visit(ValueListener listener) {
		int start = begin();
		if (start != -268435457) {
			int pos = next();
			if (pos == -268435457) {
				listener.onValueWithFlag(current, dir);
			} else {
				while (true) {
					int nextPos = next();
					if (nextPos == -268435457) {
						return;
					} else {
						listener.onValue(pos);
						pos = nextPos;
					}
				}
			}
		}
	}
}
