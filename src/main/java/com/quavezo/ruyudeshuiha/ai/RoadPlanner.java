/*
 * AI helper for one player that plans and claims roads on the tile map and prunes its own pieces.
 * planRoad runs a grid search through the shared static RoadSearchGrid into roadPath, then checks
 * linkability and cost. tryBuildRoad and tryBuildRoadAndConnect claim the result, and
 * buildRandomRoadBetween uses them to join two active traffic partitions. buildBestRoad refreshes
 * road values and scarcity, then converts weak idle pieces. The transient references a method uses
 * (game, world, ownedPieces, settlements) are never assigned here and must be set before it is
 * called. Only priority, score, state, cooldown and lastEdge are saved and loaded.
 */
package com.quavezo.ruyudeshuiha.ai;

import android.os.SystemClock;

import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.game.pathing.UnitList;
import com.quavezo.ruyudeshuiha.sim.path.search.SpatialIndex;
import com.quavezo.ruyudeshuiha.tilemap.ExtendedTile;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import com.quavezo.ruyudeshuiha.traffic.TrafficNode;
import com.quavezo.ruyudeshuiha.traffic.TrafficPartition;
import com.quavezo.ruyudeshuiha.traffic.TrafficSystem;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.map.tile.TileGrid;
import com.quavezo.ruyudeshuiha.roads.walk.RoadWalker;
import com.quavezo.ruyudeshuiha.search.NodeQueue;

import pka.android.lowlevel.DebugLog;
import pka.android.util.Directions;
import pka.android.util.RandomUtil;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import app.util.Diagnostics;
import pka.util.ai.search.grid.GridPath;
import pka.util.pool.ArrayUtil;

import java.io.IOException;
import java.util.Arrays;

public class RoadPlanner implements Serializable2 {
    /**
     * True when Java assertions are off for this class; the partition node-count check in
     * buildRandomRoadBetween runs only when it is false.
     */
    private static final boolean assertionsDisabled;
    public static final Schema descriptor;
    /**
     * One search grid shared by all planners; planRoad sets its owner and map before every search.
     */
    private static RoadSearchGrid searchGrid;
    public float score;
    public transient Simulation game;
    public transient UnitList ownedPieces;
    public transient RoadWalker allPieces;
    public transient Player world;
    private transient GridPath tempPath;
    public float priority = 0.0F;
    public byte state = -3;
    public float cooldown = 0.0F;
    // packed position (y in the high 16 bits, x in the low 16 bits); -268435457 means none
    public int lastEdge = -268435457;
    /**
     * Result buffer of the latest planRoad; its cells hold packed positions from the start to
     * where the search ended.
     */
    public final transient GridPath roadPath = new GridPath(500);
    public final transient PositionIndex discoveryStats = new PositionIndex();
    public final transient SpotFinder biasTable = new SpotFinder();
    public final transient ValueMap roadValue = new ValueMap(this);
    public final transient ResourceScarcityTracker scarcity = new ResourceScarcityTracker(this);
    public final transient NodeQueue frontier = new NodeQueue();
    public final transient TypeTable pieceTypes = new TypeTable();
    /**
     * Traffic partitions read by buildRandomRoadBetween; this class never assigns them.
     */
    transient TrafficSystem settlements;


    static {
        boolean z;
        if (!RoadPlanner.class.desiredAssertionStatus()) {
            z = true;
        } else {
            z = false;
        }
        assertionsDisabled = z;
        searchGrid = new RoadSearchGrid();
        descriptor = new RoadPlannerFactory(RoadPlanner.class);
    }

    public RoadPlanner() {
        new RoadTileFilter(this);
        // Scratch copy that holds the first leg while tryBuildRoadAndConnect plans the second leg
        // into roadPath.
        this.tempPath = new GridPath(500);
    }

    /**
     * Uniformly random traffic node of this player, or null when the player has none.
     */
    public final TrafficNode randomSettlement() {
        int i = this.world.boardData.nodeCount;
        if (i == 0) {
            return null;
        }
        return this.world.boardData.getNodeByIndex(RandomUtil.random.nextInt(i));
    }

    /**
     * Plans a road that must end at the target and claims it only when planning succeeds; nothing
     * is claimed on failure.
     */
    public final boolean tryBuildRoad(int p, int to) {
        if (!planRoad(p, to, false)) {
            return false;
        }
        this.world.claimPath(this.roadPath);
        return true;
    }

    /**
     * Plans toward the target while allowing the path to end short at e. If it does, it plans a
     * second road from the target back toward e and claims both legs. When the legs still don't
     * meet, it records the midpoint of their two ends in lastEdge.
     */
    public final boolean tryBuildRoadAndConnect(int p, int to) {
        if (!planRoad(p, to, true)) {
            return false;
        }
        int e = this.roadPath.cells[this.roadPath.count - 1];
        // A first leg that reaches the target is claimed on its own.
        if (e == to) {
            this.world.claimPath(this.roadPath);
            return true;
        }
        // The next planRoad overwrites roadPath, so the first leg is saved beforehand; if the
        // second plan fails, neither leg is claimed.
        this.tempPath.copyFrom(this.roadPath);
        if (!planRoad(to, e, true)) {
            return false;
        }
        this.world.claimPath(this.tempPath);
        this.world.claimPath(this.roadPath);
        if (this.roadPath.cells[this.roadPath.count - 1] != e) {
            // Example: ends at x=10,y=4 and x=14,y=8 give x=12,y=6, packed as 12 | 6 << 16; both
            // halves use integer division.
            int p2 = this.roadPath.cells[this.roadPath.count - 1];
            // midpoint of the two packed positions
            this.lastEdge = (((p2 & 0xffff) + (e & 0xffff)) / 2) | (((((e >>> 16) + (p2 >>> 16)) / 2) & 0xffff) << 16);
        }
        return true;
    }

    /**
     * Returns true only when both endpoints can be linked, the search finds a path, any short end
     * under reach is itself linkable from p, and the measured cost does not exceed totalSteps().
     */
    final boolean planRoad(int p, int to, boolean reach) {
        if (!this.world.canLink(p, to)) {
            // The warning is suppressed while the grid reports a low pool.
            if (!this.game.grid.isPoolLow()) {
                DebugLog.logWarn("AI.buildRoad: Start/Endpoints not possible: " + Directions.formatPoint(p) + " => " + Directions.formatPoint(to) + Diagnostics.getCallStack());
            }
            return false;
        }
        // Clears the previous result and seeds the path with the start cell.
        this.roadPath.count = 0;
        this.roadPath.add(p);
        Directions.directionBetween8(p, to);
        SpatialIndex spatialIndex = this.game.spatialIndex;
        RoadSearchGrid roadSearchGrid = searchGrid;
        // The shared grid is pointed at this player's side and map, and it serves as both
        // heuristic and expander for the search.
        roadSearchGrid.owner = this.world.side;
        roadSearchGrid.map = this.world.world.grid;
        GridPath path = this.roadPath;
        SystemClock.uptimeMillis();
        if (!spatialIndex.searcher.findPath(roadSearchGrid, roadSearchGrid, p, to, 250, reach ? (byte) 1 : 0, path)) {
            return false;
        }
        // With reach set, the path may end short of the target, and that end must still be
        // linkable from p.
        if (reach && this.roadPath.cells[this.roadPath.count - 1] != to) {
            if (!this.world.canLink(p, this.roadPath.cells[this.roadPath.count - 1])) {
                return false;
            }
        }
        int cost = this.world.measurePath(this.roadPath);
        // A cost of -1 marks an unbuildable path, which is logged; otherwise the cost must not
        // exceed totalSteps(), so a cost equal to it still succeeds.
        if (cost == -1) {
            String s = "AI.buildRoad: Planed road not possible: " + Directions.formatPoint(p) + " => " + Directions.formatPoint(to) + "  path:" + this.roadPath + " " + Diagnostics.getCallStack();
            this.world.log(s);
            return false;
        } else if (!(this.world.totalSteps() >= cost)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Side 1 maps to player slot 2, and every other side maps to slot 1.
     */
    public final Player opponent() {
        return this.game.cells[this.world.side == 1 ? 2 : 1];
    }

    /**
     * Occupies traffic nodes of this player that have no building, whose tile value for this side
     * has exactly one bit set, that are not the getEdgeId tile, whose extended tile is absent or
     * has no flags, and that are not locked.
     */
    public final void fillDeadEnds() {
        int edgeId = getEdgeId();
        TileMap map = this.game.grid;
        TrafficNode[] nodes = this.world.boardData.nodes;
        short nodeCount = this.world.boardData.nodeCount;
        for (short z = 0; z < nodeCount; z++) {
            TrafficNode node = nodes[z];
            boolean deadEnd = this.game.grid.getBuilding(node.tileIndex) == null;
            if (!deadEnd) {
                continue;
            }
            TileMap grid = this.game.grid;
            int pos = node.tileIndex;
            // Positions pack y in the high 16 bits and x in the low 16, so the tile index is width
            // * y + x.
            if (((byte) Integer.bitCount(grid.tiles3[grid.width * (pos >> 16) + (short) pos].getPlayerValue(this.world.side))) != 1
                    || node.tileIndex == edgeId) {
                continue;
            }
            int pos2 = node.tileIndex;
            ExtendedTile tile = map.tiles3[(pos2 >> 16) * map.width + (short) pos2];
            if ((tile != null && tile.flags != 0) || map.isAnyLocked(node.tileIndex)) {
                continue;
            }
            this.world.occupy(node.tileIndex, true);
            // The bound is re-read after each occupy, so the loop follows the node count as it
            // currently stands.
            nodeCount = this.world.boardData.nodeCount;
        }
    }

    /**
     * Refreshes road values and scarcity. Then, for each kind that is not a scarce commodity and
     * whose road value is at most -3, it converts the lowest-scoring idle owned piece among that
     * kind's types.
     */
    public final void buildBestRoad() {
        int i;
        this.roadValue.update();
        this.scarcity.updateScarcity();
        for (int i2 = 0; i2 < TypeTable.kindCount; i2 = (byte) (i2 + 1)) {
            // Kinds below Commodities.count are commodities; those currently RARE, VERY_RARE or
            // EMERGENCY (positive weight) keep their pieces.
            if (i2 < Commodities.count) {
                if (this.scarcity.scarcityLevels[Commodities.all[i2].id].weight > 0) {
                    continue;
                }
            }
            // Example: a value of -3.0 leads to a conversion, while -2.9 does not.
            if (this.roadValue.values[i2] > -3.0f) {
                i = 0;
            } else {
                i = 1;
            }
            if (i != 0) {
                Site[] types = this.pieceTypes.cardsByKind[i2];
                Arrays.asList(types).toString();
                UnitList pieces = this.ownedPieces;
                int validCount = 0;
                // Candidates are pieces with progress 0, a typeIndex of -1 or more, and a type
                // listed for this kind; they are gathered into pieces.selected and counted in
                // selectedCount.
                for (int index = 0; index < pieces.count; index++) {
                    BinFirm piece = pieces.items[index];
                    if (piece.progress == 0) {
                        if (piece.typeIndex == -1 || piece.typeIndex >= 0) {
                            if (ArrayUtil.indexOf(types, piece.getType()) != -1) {
                                pieces.selected[validCount] = piece;
                                validCount++;
                            }
                        }
                    }
                }
                pieces.selectedCount = validCount;
                if (validCount != 0) {
                    float worstScore = Float.MAX_VALUE;
                    int worstIndex = 0;
                    for (int k = 0; k < validCount; k++) {
                        float score;
                        BinFirm piece2 = this.ownedPieces.selected[k];
                        // Pieces without wages score -1000, so they are picked before any paid
                        // piece whose history sum is higher; ties keep the earliest candidate.
                        if (piece2.hasWages()) {
                            score = piece2.history.sum();
                        } else {
                            score = -1000.0f;
                        }
                        if (score < worstScore) {
                            worstScore = score;
                            worstIndex = k;
                        }
                    }
                    // At most one piece per kind is converted per call.
                    this.game.convert(this.ownedPieces.selected[worstIndex]);
                }
            }
        }
    }

    /**
     * Joins two distinct active partitions by sampling ten random node pairs and building toward
     * the closest pair by Manhattan distance; nothing happens with fewer than two active
     * partitions.
     */
    public final void buildRandomRoadBetween() {
        TrafficNode from_ = null;
        TrafficNode to = null;
        TrafficPartition[] partitions = this.settlements.partitions;
        int nc = 0;
        for (TrafficPartition net : partitions) {
            if (net.active) {
                nc++;
            }
        }
        if (nc > 1) {
            int first = RandomUtil.random.nextInt(nc);
            int nc2 = RandomUtil.random.nextInt(nc - 1);
            // pick a second partition different from the first
            if (nc2 >= first) {
                // Drawing from nc - 1 values and skipping past first keeps the second choice
                // uniform among the rest; for example, with nc = 3 and first = 1, a draw of 1
                // becomes 2.
                nc2++;
            }
            TrafficPartition net2 = this.settlements.getPartition(first);
            TrafficPartition net3 = this.settlements.getPartition(nc2);
            int c1 = net2.countNodes();
            int c2 = net3.countNodes();
            // With assertions enabled, a partition with no nodes raises AssertionError.
            if (assertionsDisabled || (c1 > 0 && c2 > 0)) {
                int bestDist = Integer.MAX_VALUE;
                // Only a strictly shorter distance replaces the best pair, so the earliest of
                // several equal pairs is kept.
                for (int i = 0; i < 10; i++) {
                    TrafficNode sp1 = net2.getNode(RandomUtil.random.nextInt(c1));
                    TrafficNode sp2 = net3.getNode(RandomUtil.random.nextInt(c2));
                    int dist = Directions.manhattanDistance(sp1.tileIndex, sp2.tileIndex);
                    if (dist < bestDist) {
                        from_ = sp1;
                        to = sp2;
                        bestDist = dist;
                    }
                }
                if (from_ != null) {
                    tryBuildRoadAndConnect(from_.tileIndex, to.tileIndex);
                    return;
                }
                return;
            }
            throw new AssertionError();
        }
    }

    /**
     * Packed position four steps from the home depot in its facing direction (rotation mod 4), or
     * the none marker when there is no home.
     */
    public final int getEdgeId() {
        return this.world.home == null ? -268435457 : this.world.home.position + (Directions.PACKED_DIRS4[this.world.home.rotation % 4] * 4);
    }

    /**
     * Clears the per-tile user byte across the whole map, then re-marks the tiles around every
     * owned piece.
     */
    public final void resetPieceProbabilities() {
        TileMap values = this.game.grid;
        int z = 0;
        while (z < values.height) {
            int x = 0;
            while (x < values.width) {
                values.setUser((x & 0xffff) | ((z & 0xffff) << 16), (byte) 0);
                x++;
            }
            z++;
        }
        BinFirm[] pieces = this.ownedPieces.items;
        int pc = this.ownedPieces.count;
        for (int i = 0; i < pc; i++) {
            markPieceTiles(pieces[i]);
        }
    }

    /**
     * A farm floods from its position, seeded with its type's capacity, and marks tiles whose low
     * five bits are zero and whose bits 5 to 8 equal 2. Warehouses and maintenance sites mark
     * every tile in a flood of 3 from two steps in front of them. Other types mark nothing.
     */
    public final void markPieceTiles(BinFirm piece) {
        Site type = piece.getType();
        if (type == Sites.FARM) {
            TileMap values = this.game.grid;
            this.frontier.push(piece.position, 0, piece.getType().capacity);
            while (true) {
                int p = this.frontier.pop();
                // pop returns the none marker once the frontier is empty, which ends the flood.
                if (p != -268435457) {
                    int d = values.getTile(p);
                    byte tt = (byte) ((d >>> 5) & 15);
                    if ((((byte) (d & 31)) == 0) && tt == 2) {
                        values.setUser(p, (byte) 1);
                    }
                } else {
                    return;
                }
            }
        } else {
            if (type == Sites.WAREHOUSE || type == Sites.MAINTENANCE) {
                TileMap values2 = this.game.grid;
                this.frontier.push(piece.position + (Directions.PACKED_DIRS4[piece.rotation] * 2), 0, 3);
                while (true) {
                    int p2 = this.frontier.pop();
                    if (p2 != -268435457) {
                        values2.setUser(p2, (byte) 1);
                    } else {
                        return;
                    }
                }
            }
        }
    }

    @Override
    public final void write(OutputWriter w) throws IOException {
        // The field order must match read exactly.
        w.output.writeFloat(this.priority);
        w.output.writeFloat(this.score);
        w.output.write(this.state);
        w.output.writeFloat(this.cooldown);
        w.output.writeInt(this.lastEdge);
    }

    @Override
    public final void read(InputReader r, int n) throws IOException {
        this.priority = r.input.readFloat();
        this.score = r.input.readFloat();
        this.state = r.input.readByte();
        this.cooldown = r.input.readFloat();
        this.lastEdge = r.input.readInt();
    }


}
