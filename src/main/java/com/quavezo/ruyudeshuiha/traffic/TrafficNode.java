/*
 * A road node in one player's traffic graph: it sits on one tile, holds up to four outgoing edges
 * indexed by direction, and belongs to a partition by id. TrafficSystem keeps index equal to the
 * node's slot in its node array. When a node returns to the pool, TrafficSystem resets its
 * tileIndex and partition to sentinel values. The tile index also serves as the key for Keyed
 * maps.
 */
package com.quavezo.ruyudeshuiha.traffic;

import java.io.IOException;

import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.tiles.Keyed;
import pka.android.util.Directions;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class TrafficNode implements Keyed, Serializable2 {
	/**
	 * Partition id inside the owning system, or -1 while the node is an unused spare.
	 */
	public short partition;
	// =========================================================================
	// Data
	// =========================================================================
	public short index;
	public int tileIndex;
	/**
	 * Slot d holds the edge leaving in direction d, or null.
	 */
	public TrafficEdge[] edges;
	/**
	 * Road mask copied from the grid the last time this node's edges were traced.
	 */
	byte edgeDirections;
	/**
	 * Scratch flag for splitting partitions; not serialized.
	 */
	transient byte marked;
	public byte player;

	TrafficNode() {
		partition = -1;
		// Sentinel tile index meaning the node is unused; createNode asserts it before reuse.
		tileIndex = -0x10000001;
		edges = new TrafficEdge[4];
	}

	public TrafficNode(byte player, short index) {
		this();
		this.player = player;
		this.index = index;
		tileIndex = -0x10000001;
	}

	public final TrafficPartition getPartition(Simulation sim) {
		return sim.cells[this.player].boardData.partitions[this.partition];
	}

	/**
	 * Keeps the lowest weight among edges whose target equals to.index, and a tie keeps the lower
	 * direction. Example: edge 1 with weight 5 and edge 3 with weight 3 both lead there, so 3 is
	 * returned. With no match the result is -1.
	 */
	public final byte findEdgeTo(TrafficNode to) {
		int bestEdge = -1;

		// Cheapest edge leading to the given node
		short targetIndex = to.index;
		for (byte p = 0; p < 4; p++) {
			if (edges[p] != null && edges[p].target == targetIndex) {
				if (bestEdge == -1 || edges[p].weight < edges[bestEdge].weight) {
					bestEdge = p;
				}
			}
		}

		return (byte) bestEdge;
	}

	@Override
	public String toString() {
		return "TNODE:" + player + "." + partition + "." + index + ":("
				+ Directions.formatPoint(tileIndex) + ")";
	}

	public final void dump() {
		System.out.println("## TrafficNode " + toString());
		System.out.println("  edgeDirections: " + edgeDirections);
		for (int p = 0; p < 4; p++) {
			System.out.println("  edge[" + p + "]: " + edges[p]);
		}
	}

	// ==========================================================================
	// Map
	// ==========================================================================
	@Override
	public final int getKey() {
		return tileIndex;
	}

	// ==========================================================================
	// Serialization
	// ==========================================================================
	public static final Schema TYPE = new TrafficNodeType(TrafficNode.class);

	@Override
	public final void write(OutputWriter out) throws IOException {
		// Field order here must match read exactly.
		out.output.write(player);
		out.output.writeShort(partition);
		out.output.writeShort(index);
		out.output.writeInt(tileIndex);
		out.output.write(edgeDirections);
		out.writeArray(edges, TrafficEdge.class);
	}

	@Override
	public final void read(InputReader in, int objectVersion) throws IOException {
		player = in.input.readByte();
		partition = in.input.readShort();
		index = in.input.readShort();
		tileIndex = in.input.readInt();
		edgeDirections = in.input.readByte();
		edges = (TrafficEdge[]) in.readArray(TrafficEdge.TYPE, null);
	}
}
