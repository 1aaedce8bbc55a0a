/*
 * A connected group of traffic nodes that shares one labor market and one commodity market.
 * Membership is not stored here: nodes carry the partition id, and countNodes and getNode scan the
 * owning system's live nodes for it. The system reference is transient, and setSystem also gives
 * both markets the world's sort buffer. It has to be called before countNodes or getNode.
 */
package com.quavezo.ruyudeshuiha.traffic;

import java.io.IOException;

import com.quavezo.ruyudeshuiha.market.book.DemandBook;
import com.quavezo.ruyudeshuiha.market.book.StrictOrderBook;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class TrafficPartition implements Serializable2 {
	transient TrafficSystem system;
	short id;
	// =========================================================================
	public DemandBook laborMarket;
	// Markets
	public StrictOrderBook commodityMarket;
	/**
	 * Inactive partitions are free for allocation; clear returns a partition to that state.
	 */
	public boolean active;
	/**
	 * When two partitions merge, the survivor keeps the higher of the two weights.
	 */
	public int weight;

	TrafficPartition() {
		laborMarket = new DemandBook();
		commodityMarket = new StrictOrderBook();
		active = false;
	}

	public TrafficPartition(TrafficSystem system, short id) {
		this();
		this.id = id;
		setSystem(system);
	}

	public final void setSystem(TrafficSystem s) {
		system = s;
		laborMarket.sorter = s.world.buffer;
		commodityMarket.sorter = s.world.buffer;
	}

	public final void clear() {
		laborMarket.clear();
		commodityMarket.clear();
		active = false;
		weight = 0;
	}

	public final int countNodes() {
		int count = 0;
		TrafficNode[] nodes = system.nodes;
		for (short p = 0, n = system.nodeCount; p < n; p++) {
			if (nodes[p].partition == id) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the pos-th member in array order, counting pos down at each match. Example: members
	 * at slots 0, 2 and 5 with pos 1 give slot 2; a pos at or past the member count gives null.
	 */
	public final TrafficNode getNode(int pos) {
		TrafficNode[] nodes = system.nodes;
		for (short p = 0, n = system.nodeCount; p < n; p++) {
			if (nodes[p].partition == id) {
				if (pos-- == 0) {
					return nodes[p];
				}
			}
		}
		return null;
	}

	// ==========================================================================
	// Serialization
	// ==========================================================================
	public static final Schema TYPE = new TrafficPartitionType(TrafficPartition.class);

	@Override
	public final void write(OutputWriter out) throws IOException {
		// Order must match read; system is not written.
		out.output.writeShort(id);
		out.writeObject(laborMarket);
		out.writeObject(commodityMarket);
		out.output.writeBoolean(active);
		out.output.writeInt(weight);
	}

	@Override
	public final void read(InputReader in, int objectVersion) throws IOException {
		id = in.input.readShort();
		laborMarket = (DemandBook) in.readObject(DemandBook.class);
		commodityMarket = (StrictOrderBook) in.readObject(StrictOrderBook.class);
		active = in.input.readBoolean();
		weight = in.input.readInt();
	}
}
