/*
 * Maintains one player's traffic graph, with a node on each road tile that is a dead end, a
 * junction or the player's own BinFirm. Edges traced along the road join the nodes, and the nodes
 * are grouped into partitions that own the markets. Changes arrive as beginUpdate, then markPath
 * for each changed tile, then endUpdate, which creates, retraces or removes nodes and then merges
 * and splits partitions. Live nodes fill slots 0 to nodeCount - 1 of a preallocated pool, and
 * bindNode keeps each tile's roadNode back-reference in step. Only nodes, nodeCount, partitions
 * and player are serialized.
 */
package com.quavezo.ruyudeshuiha.traffic;

import java.io.IOException;
import java.util.Arrays;

import com.quavezo.ruyudeshuiha.game.screen.SplashUpdater;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.tilemap.ExtendedTile;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.model.worker.LabInfo;
import com.quavezo.ruyudeshuiha.roads.RoadGraph;
import com.quavezo.ruyudeshuiha.roads.walk.RoadWalker;
import pka.android.input.view.EventFactory;
import pka.android.lowlevel.DebugLog;
import pka.android.util.Directions;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class TrafficSystem implements RoadGraph, Serializable2 {
	// =========================================================================
	private transient RoadWalker marketUpdater;
	/**
	 * -1 outside an update; otherwise the number of tiles buffered in pending.
	 */
	private transient int pendingCount;
	private transient int[] pending;
	// =========================================================================
	public transient Simulation world;
	// =========================================================================
	// Node storage
	public short nodeCount;
	public byte player;
	public TrafficNode[] nodes;
	public TrafficPartition[] partitions;

	protected TrafficSystem() {
		this.marketUpdater = new RoadWalker(this);
		this.pendingCount = -1;
		this.pending = new int[1000];
	}

	public TrafficSystem(Simulation world, byte player) {
		this();

		// Data
		this.world = world;
		this.player = player;

		// Infrastructure
		this.nodes = new TrafficNode[1000];
		for (short n = 0; n < this.nodes.length; n++) {
			this.nodes[n] = new TrafficNode(player, n);
		}

		this.partitions = new TrafficPartition[100];
		for (short p = 0; p < this.partitions.length; p++) {
			this.partitions[p] = new TrafficPartition(this, p);
		}
	}

	// =========================================================================
	// RoadGraph
	// =========================================================================
	@Override
	public final byte getDirection(int tileIndex) {
		return world.grid.getRoadMask(tileIndex, player);
	}

	public final TrafficNode getNodeAt(int tileIndex) {
		ExtendedTile tile = world.grid.getExtendedTile(tileIndex);
		// A node of another player on the same tile counts as absent.
		return (tile == null || tile.roadNode == null || tile.roadNode.player != player) ? null : tile.roadNode;
	}

	private void bindNode(int tileIndex, TrafficNode node) {
		ExtendedTile tile = world.grid.getExtendedTile(tileIndex);
		assert (node == null || tile.roadNode == null);
		assert (tile != null) : "No ext tile on " + Directions.formatPoint(tileIndex);
		tile.roadNode = node;
		// Binding or unbinding also clears the tile's claimant and redraws the tile.
		tile.claimant = -1;
		tile.render(world.grid.renderer);
	}

	@Override
	public final byte getLinkType(int tileIndex) {
		return world.grid.getExtendedTile(tileIndex).claimant;
	}

	@Override
	public final void setDirection(int tileIndex, byte dir) {
		ExtendedTile tile = world.grid.getExtendedTile(tileIndex);
		// A claim is recorded only on a tile used by exactly one player.
		if (tile.playerCount == 1) {
			tile.claimant = dir;

			// Agents on this tile with zero duration get a new wait time
			for (byte a = 0; a < 4; a++) {
				Agent agent = tile.getSubTile(a);
				if (agent != null && agent.duration == 0) {
					agent.waitTicks = 20000;
				}
			}
			tile.render(world.grid.renderer);
		}
	}

	// =========================================================================
	// Map and Partition management
	// =========================================================================
	public final void dumpCommodityMarkets() {
		System.out.println("## dumpCommodityMarkets Player " + player);
		for (TrafficPartition p : partitions) {
			if (p.active) {
				System.out.println("# TrafficPartition: " + p);
				p.commodityMarket.printBook(Commodities.all);
			}
		}
		System.out.println();
	}

	public final void dumpLaborMarkets() {
		System.out.println("## dumpLaborMarkets Player " + player);
		for (TrafficPartition p : partitions) {
			if (p.active) {
				System.out.println("# TrafficPartition: " + p);
				p.laborMarket.printBook(LabInfo.LAB_NAMES);
			}
		}
		System.out.println();
	}

	/**
	 * Takes the next pooled node. A node traced from a neighbour joins that neighbour's partition,
	 * and a standalone node gets a freshly allocated partition.
	 */
	private TrafficNode createNode(int tileIndex, TrafficNode from) {
		// Allocate new node and partition
		TrafficNode node = nodes[nodeCount++];
		short partition = (from == null) ? allocatePartition() : from.partition;
		assert (node.partition == -1);
		assert (node.tileIndex == -0x10000001);

		// Init node
		node.tileIndex = tileIndex;
		node.partition = partition;
		node.edgeDirections = 0;
		Arrays.fill(node.edges, null);
		bindNode(tileIndex, node);
		return node;
	}

	private void removeNode(TrafficNode node) {
		// Unbind node
		bindNode(node.tileIndex, null);

		// Update all neighbours
		short nodeIndex = node.index;
		// Each other live node loses its edges into the removed node and is retraced without
		// resolve, so the change does not cascade further.
		for (int p = 0; p < nodeCount; p++) {
			TrafficNode n = nodes[p];
			if (n.tileIndex == -0x10000001) {
				continue;
			}
			boolean dirty = false;
			for (int e = 0; e < 4; e++) {
				TrafficEdge edge = n.edges[e];
				if (edge != null && edge.target == nodeIndex) {
					n.edges[e] = null;
					dirty = true;
				}
			}
			if (dirty) {
				updateEdges(n, false);
			}
		}

		ExtendedTile tile = world.grid.getExtendedTile(node.tileIndex);
		// Only done while the tile still carries this player's road value.
		if (tile != null && tile.getPlayerValue(player) != 0) {

			// Walk the road again if a neighbour along one of the edges is claimed
			boolean hasTraffic = false;
			for (byte edge = 0; edge < 4; edge++) {
				if (node.edges[edge] != null) {
					ExtendedTile e = world.grid.getExtendedTile(node.tileIndex + Directions.PACKED_DIRS4[edge]);
					if (e != null && e.claimant != -1) {
						hasTraffic = true;
					}
				}
			}

			if (hasTraffic) {
				// Re-walks from this tile with the RoadWalker, starting in the lowest direction of
				// the player's road value, and calls unmarkAll when the walk ended on a tile.
				marketUpdater.followRoad2(node.tileIndex, EventFactory.lowestSetBit(tile.getPlayerValue(player)));
				if (!(marketUpdater.current == -0x10000001)) {
					marketUpdater.unmarkAll();
				}
			}
		}

		world.grid.releaseIfEmpty(node.tileIndex);

		// Fill hole
		short lastIndex = (short) (nodeCount - 1);
		TrafficNode last = nodes[lastIndex];
		node.index = lastIndex;
		last.index = nodeIndex;
		nodes[lastIndex] = node;
		nodes[nodeIndex] = last;

		// Update all edges pointing to moved node
		for (int p = 0; p < nodeCount; p++) {
			for (TrafficEdge edge : nodes[p].edges) {
				if (edge != null && edge.target == lastIndex) {
					edge.target = nodeIndex;
				}
			}
		}
		nodeCount--;

		// Reset to the pooled sentinels that createNode asserts.
		node.tileIndex = -0x10000001;
		node.partition = -1;
	}

	@Override
	public final boolean isTerminal(int tileIndex) {
		return getNodeAt(tileIndex) != null;
	}

	// =========================================================================
	// Filling
	// =========================================================================
	private boolean isPassable(int tileIndex) {
		// A tile gets a node with one road direction (a dead end) or three or more (a junction).
		// With none or two it gets one only when the player's own BinFirm sits there. Example: a
		// T-junction mask with 3 bits qualifies, a straight road with 2 does not.
		byte edgeCount = (byte) Integer.bitCount(world.grid.getRoadMask(tileIndex, player));
		if (edgeCount != 1 && edgeCount <= 2) {
			TileMap grid = this.world.grid;
			byte player = this.player;
			Building building = grid.getBuilding(tileIndex);
			if (!(building != null && building instanceof BinFirm && ((BinFirm) building).cell == player)) {
				return false;
			}
		}
		return true;
	}

	public final TrafficPartition getPartition(int index) {
		// Returns the index-th active partition in array order, or null when fewer are active.
		for (TrafficPartition p : partitions) {
			if (p.active && index-- == 0)
				return p;
		}

		return null;
	}

	private void mergePartitions() {
		// First pass: wherever an edge links two partitions, every node of the source node's
		// partition is relabeled to the target's. The target's markets absorb the source's, it
		// keeps the higher weight, and the emptied partition is cleared to inactive. Later edges
		// of the same node compare against its new id.
		for (short p = 0; p < nodeCount; p++) {
			TrafficNode node = nodes[p];

			for (TrafficEdge edge : node.edges) {
				if (edge != null && nodes[edge.target].partition != node.partition) {
					TrafficPartition p1 = partitions[nodes[edge.target].partition];
					TrafficPartition p2 = partitions[node.partition];
					short pid1 = p2.id;

					// Update all nodes with new partition ID
					TrafficNode[] nodes = p1.system.nodes;
					for (short n = 0, nc = p1.system.nodeCount; n < nc; n++) {
						if (nodes[n].partition == pid1) {
							nodes[n].partition = p1.id;
						}

					}

					// Merge markets and remove
					p1.laborMarket.absorb(p2.laborMarket);
					p1.commodityMarket.absorb(p2.commodityMarket);
					p1.weight = Math.max(p1.weight, p2.weight);
					p2.clear();
				}
			}
		}

		// Find all disjunct sets in partitions.
		for (TrafficPartition partition : partitions) {
			if (!partition.active) {
				continue;
			}
			short pid = partition.id;

			// Mark all nodes of this partition and remember the first one
			short pivot = -1;
			for (short p = 0; p < nodeCount; p++) {
				if (nodes[p].partition != pid) {
					nodes[p].marked = 0;
				} else {
					if (pivot == -1) {
						pivot = p;
					}
					this.nodes[p].marked = 1;
				}
			}

			// A partition without nodes is released
			if (pivot == -1) {
				partition.clear();
				continue;
			}

			// Nodes still marked after unmarking the reachable ones move to a new partition.
			do {
				this.markReachable(pivot);
				pivot = -1;
				for (short p = 0; p < this.nodeCount; p++) {
					if (this.nodes[p].marked != (byte) 1) {
						continue;
					}
					pivot = p;
					break;
				}
				if (pivot == -1) {
					break;
				}
				// On a split, the current partition's markets are emptied, not divided between the
				// parts.
				partition.laborMarket.clear();
				partition.commodityMarket.clear();

				short newPid = allocatePartition();
				assert (newPid != -1) : "Out of partitions";
				partition = this.partitions[newPid];

				// Set all marked nodes to newPid
				for (short p = 0; p < this.nodeCount; p++)
					if (this.nodes[p].marked == (byte) 1) {
						this.nodes[p].partition = newPid;
					}
			} while (true);
		}
	}

	/**
	 * Depth-first walk along outgoing edges that clears marked. A node already at 0, whether
	 * visited or outside the partition, stops the walk, so cycles end.
	 */
	private final void markReachable(short tileRef) {
		TrafficNode node = nodes[tileRef];
		if (node.marked != 0) {
			node.marked = 0;
			TrafficEdge[] edges = node.edges;
			int length = edges.length;
			for (int e = 0; e < length; e++) {
				TrafficEdge edge = edges[e];
				if (edge != null) {
					markReachable(edge.target);
				}
			}
		}
	}

	// =========================================================================
	// Updating
	// =========================================================================
	@Override
	public final void beginUpdate() {
		// Updates cannot nest: begin, then markPath for each tile, then end.
		assert (pendingCount == -1);
		pendingCount = 0;
	}

	@Override
	public final void markPath(int tileIndex) {
		assert (pendingCount != -1);
		// A repeated tile is allowed; it just retraces its node again in endUpdate.
		pending[pendingCount++] = tileIndex;
	}

	@Override
	public final void endUpdate() {
		assert (pendingCount != -1);
		int count = pendingCount;
		pendingCount = -1;

		// Update road tiles and create/remove nodes if necessary
		for (int p = 0; p < count; p++) {
			int index = pending[p];
			boolean passable = isPassable(index);
			TrafficNode node = getNodeAt(index);

			if (node == null && passable) {
				updateEdges(createNode(index, null), true);
			} else if (node != null) {
				if (passable) {
					updateEdges(node, true);
				} else {
					removeNode(node);
				}
			}
		}
		// Partitions are fixed after all node changes, so merging sees the final edges.
		mergePartitions();
	}

	/**
	 * Hands out the first inactive partition and marks it active; when none is free, it logs a
	 * warning and returns 0.
	 */
	private short allocatePartition() {
		for (TrafficPartition partition : this.partitions) {
			if (!partition.active) {
				partition.active = true;
				return partition.id;
			}
		}
		DebugLog.logWarn("TrafficSystem.addPartition() OUT OF PARTIONS!");
		return 0;
	}

	/**
	 * Syncs edges with the tile's current road mask. A new direction traces a new edge, a lost
	 * direction drops its edge, and a kept direction is retraced and dropped if the trace fails.
	 * Only traceEdge stores a new edge, and only when the trace succeeds.
	 */
	private void updateEdges(TrafficNode from, boolean useResolve) {
		int fromTile = from.tileIndex;
		byte dirs = world.grid.getRoadMask(fromTile, player);
		from.edgeDirections = dirs;
		for (byte d = 0; d < 4; d++) {
			TrafficEdge edge = from.edges[d];
			boolean hasEdge = ((1 << d) & dirs) != 0;

			if (hasEdge && edge == null) {
				edge = new TrafficEdge();
				traceEdge(edge, from, d, useResolve);
			} else if (edge != null) {
				if (!hasEdge) {
					from.edges[d] = null;
				} else if (!traceEdge(edge, from, d, useResolve)) {
					from.edges[d] = null;
				}
			}
		}
	}

	/**
	 * Walks from the start node's tile in startDir, turning to follow single continuations, until
	 * it meets a node tile. It returns false at a dead end or past the step limit. Weight starts
	 * at 1 and adds 0.8 for each claimed tile passed, 1 otherwise.
	 */
	private boolean traceEdge(TrafficEdge edge, TrafficNode startRef, byte startDir, boolean useResolve) {
		int currentTile = startRef.tileIndex;
		float weight = 1;
		byte dir = startDir;
		// At most 501 steps.
		for (int n = 0; n <= 500; n++) {

			// Increase path weight with movement cost
			ExtendedTile etile = world.grid.getExtendedTile(currentTile);
			// Example: one unclaimed start tile with a node tile right next to it gives weight 2.
			weight += (etile.claimant != -1) ? 0.8F : 1f;

			// Get next edge position
			currentTile += Directions.PACKED_DIRS4[dir];
			byte oppositeDir = (byte) ((dir + 2) % 4);

			boolean passable = isPassable(currentTile);
			// maskBits is applied with the direction back to the previous tile, so the count
			// covers only the ways onward.
			byte allDirections = SplashUpdater.maskBits(world.grid.getRoadMask(currentTile, player), oppositeDir);

			byte edgeCount = (byte) Integer.bitCount(allDirections);

			if (!passable) {

				// No node
				if (edgeCount == 1) {
					dir = EventFactory.lowestSetBit(allDirections);
				} else if (edgeCount == 0) {
					return false;
				}
			} else {
				TrafficNode endRef = getNodeAt(currentTile);
				if (endRef == null) {
					// A node found mid-trace is created in the start node's partition.
					endRef = createNode(currentTile, startRef);
				}
				edge.target = endRef.index;

				// Check resolve edge
				byte claimant = world.grid.getExtendedTile(startRef.tileIndex + Directions.PACKED_DIRS4[startDir]).claimant;

				// The edge is acceptable unless that claimant is -2 or points back toward the
				// start. Example: startDir 1 with claimant 3 adds 1000 to the weight.
				boolean isUserOkay = claimant != -2
						&& (claimant == -1 || (startDir + 2) % 4 != claimant) ? true : false;

				// Set weights
				if (!isUserOkay) {
					edge.weight = 1000.0F + weight;
				} else {
					edge.weight = weight;
				}
				startRef.edges[startDir] = edge;
				assert (edge.target != -1);

				// Retracing the end node without resolve refreshes its edges back toward the start
				// but stops the recursion at one level.
				if (useResolve) {
					updateEdges(endRef, false);
				}
				return true;
			}
		}
		System.err.println("TrafficSystem.traceEdge(): MAX PATH LENGTH REACH -> ENDLESS LOOP?");
		return false;
	}

	public final TrafficNode getNodeByIndex(int index) {
		// -1 from routing maps to null; any other index must be a live node.
		if (index == -1) {
			return null;
		} else {
			assert (nodes[index].tileIndex != -0x10000001);
			return nodes[index];
		}
	}

	public static final Schema TYPE = new TrafficSystemType(TrafficSystem.class);

	@Override
	public final void write(OutputWriter out) throws IOException {
		// Order must match read; the whole pool is written, spares included.
		out.writeObject(nodes);
		out.output.writeShort(nodeCount);
		out.writeObject(partitions);
		out.output.write(player);
	}

	@Override
	public final void read(InputReader in, int objectVersion) throws IOException {
		// world and each partition's system are transient and not restored here.
		nodes = (TrafficNode[]) in.readObject(TrafficNode[].class);
		nodeCount = in.input.readShort();
		partitions = (TrafficPartition[]) in.readObject(TrafficPartition[].class);
		player = in.input.readByte();
	}
}
