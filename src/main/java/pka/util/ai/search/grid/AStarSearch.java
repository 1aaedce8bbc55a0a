/*
 * Runs A* over a grid whose cells are packed ints, x in the low 16 bits and y in the high 16, and
 * maps each cell to a slot index x + (y << shift) in the nodes and gScore arrays. Nodes come from
 * a fixed pool. The open set is a NodeHeap ordered by gScore, and all step costs and estimates are
 * scaled by 100 into ints. Each findPath call first clears the slots left by the previous search.
 * It then runs until the goal is popped, the iteration budget runs out or the pool is empty, and
 * finally writes into a GridPath the cells after the start up to the goal, or up to the best node
 * reached.
 */
package pka.util.ai.search.grid;

import pka.android.util.Directions;
import app.math.MathUtils;
import pka.util.pool2.PoolEmptyException;
import pka.util.pool2.StackPool;

public class AStarSearch {
    private static boolean assertionsOff = !AStarSearch.class.desiredAssertionStatus();
    private StackPool pool;
    private int side;
    private int shift;
    private SearchNode[] nodes;
    private int[] gScore;
    private int[] neighbours;
    private float[] costs;
    private NodeHeap open;

    public AStarSearch() {
        // The pool caps how many cells one search can touch at 1000; when acquire fails with
        // PoolEmptyException the search stops as if it had timed out.
        SearchNode[] entries = new SearchNode[1000];
        for (int i = 0; i < 1000; i++) {
            entries[i] = new SearchNode();
        }
        this.pool = new StackPool(entries);
        this.side = MathUtils.nextPowerOfTwo(128);
        // Base-2 logarithm of side, so y << shift equals y * side; this only holds because side is
        // a power of two.
        this.shift = ((int) (Math.log(this.side) / MathUtils.LOG_2));
        // Room for side columns by 256 rows; gScore uses the same slot index.
        this.nodes = new SearchNode[(this.side << 7 << 1)];
        this.gScore = new int[(this.side << 7 << 1)];
        // The heap reads gScore directly, so writing a slot's gScore changes its heap order and
        // must be followed by push or update.
        this.open = new NodeHeap(this.gScore);
        this.neighbours = new int[8];
        this.costs = new float[8];
    }

    /**
     * Hands out a recycled pool node for an empty slot and clears the fields left from its last
     * use; the slot must be empty, which resetNodes ensures between searches.
     */
    private SearchNode newNode(int idx, int key) {
        if ((!assertionsOff) && (this.nodes[idx] != null)) {
            throw new AssertionError();
        }
        SearchNode n = (SearchNode) this.pool.acquire();
        n.key = key;
        n.parent = -1;
        n.cost = 0;
        n.closed = false;
        this.nodes[idx] = n;
        return n;
    }

    /**
     * Searches from start to goal, using the expander for neighbours and step costs, and returns
     * true when cells were written into path; onLowConnectivity decides what happens when the goal
     * is not reached or the path does not fit.
     */
    public final boolean findPath(Expander expander, Heuristic heuristic, int start, int goal, int maxIterationCount, byte onLowConnectivity, GridPath path) {
        SearchNode node;
        int timeout = maxIterationCount;
        // Must run before any newNode call, since slots still hold nodes from the last search and
        // newNode expects them empty.
        resetNodes();
        this.open.size = 0;
        // Slot index of the start: for a packed cell with x = 3, y = 2 and a shift of 7 this is 3
        // + (2 << 7) = 259; the result is cast to short, so it is only valid while it fits in 16
        // signed bits.
        short startNode = (short) ((short) start + (start >> 16 << this.shift));
        newNode(startNode, start);
        this.open.push(startNode);
        boolean timedOut = false;
        short goalNode = (short) ((short) goal + (goal >> 16 << this.shift));
        try {
            while (this.open.size != 0) {
                // Each pop costs one iteration, and the check comes before the pop, so a budget of
                // 0 stops before the start is expanded.
                if (timeout-- == 0) {
                    timedOut = true;
                    break;
                }
                short current = this.open.pop();
                node = this.nodes[current];
                if (!assertionsOff) {
                    if (node == null) {
                        throw new AssertionError("currentIdx=" + current);
                    }
                }
                // The goal counts as reached only when it is popped, because only then is its cost
                // final.
                if (current == goalNode) {
                    break;
                }
                // A popped slot that is already closed is skipped rather than expanded again.
                if (node.closed) {
                    continue;
                }
                node.closed = true;
                int packedPosition = node.key;
                int parentCost = node.cost;
                int parentPosition = node.parent == -1 ? -1 : this.nodes[node.parent].key;
                int neighbourCount = expander.expand(packedPosition, parentPosition, this.neighbours, this.costs);
                // An expander result of -1 ends the search at once with the path to the current
                // cell.
                if (neighbourCount == -1) {
                    return reconstruct(startNode, current, path, onLowConnectivity);
                }
                for (int i = 0; i < neighbourCount; i++) {
                    int packedNeighbour = this.neighbours[i];
                    // Step costs are scaled by 100 and truncated, so a cost of 1.414 adds 141.
                    int neighbourCost = parentCost + (int) (100.0F * this.costs[i]);
                    short key = (short) ((short) packedNeighbour + (packedNeighbour >> 16 << this.shift));
                    SearchNode found = this.nodes[key];
                    boolean known;
                    if (found == null) {
                        found = newNode(key, packedNeighbour);
                        known = false;
                    } else {
                        known = true;
                    }
                    if (!found.closed) {
                        // An open node already reached at equal or lower cost keeps its parent.
                        if ((known) && (neighbourCost >= found.cost)) {
                            continue;
                        }
                        found.parent = current;
                        if (known) {
                            // gScore holds cost plus scaled estimate, and adding only the cost
                            // change keeps the estimate: a key of 700 with cost 400, lowered to
                            // cost 300, becomes 600.
                            this.gScore[key] += (neighbourCost - found.cost);
                            found.cost = neighbourCost;
                            this.open.update(key);
                            continue;
                        }
                        // A new node's key is its cost plus 100 times the heuristic estimate
                        // toward the goal.
                        this.gScore[key] = (neighbourCost + (int) (100.0F * heuristic.estimate(packedNeighbour, goal)));
                        found.cost = neighbourCost;
                        this.open.push(key);
                        continue;
                    }
                    // Closed nodes are never reopened; with a consistent heuristic a closed node
                    // never gets a cheaper cost.
                    if ((!assertionsOff) && (neighbourCost < found.cost)) {
                        throw new AssertionError("Closed node but better path. (Heuristic not consistent?)  " + neighbourCost + " > " + found.cost);
                    }
                }
            }
        } catch (PoolEmptyException e) {
            // Running out of pooled nodes is handled like running out of iterations.
            timedOut = true;
        }
        return finishSearch(path, startNode, goalNode, onLowConnectivity, timedOut);
    }

    /**
     * Runs the same search on a four-connected grid where every step costs 100; the move
     * provider's mask chooses which of the four packed direction offsets are open, and the
     * heuristic is fixed.
     */
    public final boolean findPath(MoveProvider moveProvider, int fromIndex, int toIndex, int maxIterationCount, byte onLowConnectivity, GridPath path) {
        // Index 2 of Heuristic.instances is the EuclideanHeuristic.
        Heuristic heuristic = Heuristic.instances[2];
        int[] delta = Directions.PACKED_DIRS4;
        resetNodes();
        this.open.size = 0;
        short startNode = (short) ((short) fromIndex + (fromIndex >> 16 << this.shift));
        newNode(startNode, fromIndex);
        this.open.push(startNode);
        boolean timedOut = false;
        SearchNode node;
        short goalNode = (short) ((short) toIndex + (toIndex >> 16 << this.shift));
        try {
            while (this.open.size != 0) {
                if (maxIterationCount-- == 0) {
                    timedOut = true;
                    break;
                }
                short current = this.open.pop();
                node = this.nodes[current];
                if (!assertionsOff) {
                    if (node == null) {
                        throw new AssertionError("currentIdx=" + current);
                    }
                }
                if (current == goalNode) {
                    break;
                }
                // Here a slot is pushed at most once and afterwards only updated, so a closed slot
                // is not expected on the heap.
                if ((!assertionsOff) && (node.closed)) {
                    throw new AssertionError();
                }
                node.closed = true;

                int currentIndex = node.key;
                byte legalMoves = moveProvider.neighbourMask(currentIndex);

                // A mask of -1 ends the search at once with the path to the current cell.
                if (legalMoves == -1) {
                    return reconstruct(startNode, current, path, onLowConnectivity);
                }
                int parentCost = node.cost;
                for (byte i = 0; i < 4; i = (byte) (i + 1)) {
                    // Bit i of the mask allows the move by delta[i].
                    if ((1 << i & legalMoves) == 0) {
                        continue;
                    }
                    // Adding the packed offset to the packed cell moves x in the low half and y in
                    // the high half.
                    int neighbour = currentIndex + delta[i];
                    int neighbourCost = parentCost + 100;
                    short key = (short) ((short) neighbour + (neighbour >> 16 << this.shift));
                    SearchNode found = this.nodes[key];
                    boolean known;
                    if (found == null) {
                        found = newNode(key, neighbour);
                        known = false;
                    } else {
                        known = true;
                    }
                    if (!found.closed) {
                        if ((known) && (neighbourCost >= found.cost)) {
                            continue;
                        }
                        found.parent = current;
                        if (known) {
                            this.gScore[key] += (neighbourCost - found.cost);
                            found.cost = neighbourCost;
                            this.open.update(key);
                            continue;
                        }
                        this.gScore[key] = (neighbourCost + (int) (100.0F * heuristic.estimate(neighbour, toIndex)));
                        found.cost = neighbourCost;
                        this.open.push(key);
                        continue;
                    }
                    if ((!assertionsOff) && (neighbourCost < found.cost)) {
                        throw new AssertionError("Closed node but better path. (Heuristic not consistent?)  " + neighbourCost + " > " + found.cost);
                    }
                }
            }
        } catch (PoolEmptyException e) {
            timedOut = true;
        }
        return finishSearch(path, startNode, goalNode, onLowConnectivity, timedOut);
    }

    /**
     * Picks the result once the loop ends: the path to the goal, false, or a path to the visited
     * node that looked closest to the goal.
     */
    private boolean finishSearch(GridPath path, short startNode, short goalNode, byte onLowConnectivity, boolean timedOut) {
        boolean success;
        // The goal only needs to have been discovered, so a search cut short still returns its
        // best known path to the goal.
        if (this.nodes[goalNode] != null) {
            success = reconstruct(startNode, goalNode, path, onLowConnectivity);
        } else if ((onLowConnectivity == 0) || ((onLowConnectivity == 1) && (!timedOut))) {
            success = false;
        } else {
            // Goal not reached: use the visited node with the lowest remaining estimate
            float bestDist = 3.4028235E+38F;
            float smallestCost = 3.4028235E+38F;
            short bestNode = -1;
            int length = ((SearchNode[]) this.pool.items).length;
            SearchNode[] items = (SearchNode[]) this.pool.items;
            // The entries from pool.size to the end are the nodes handed out in this search.
            for (int j = this.pool.size; j < length; j++) {
                SearchNode n = items[j];
                short key = (short) ((short) items[j].key + (items[j].key >> 16 << this.shift));
                // gScore minus cost leaves the scaled estimate to the goal, so this finds the node
                // estimated nearest to it, with ties going to the cheaper one.
                float dist = this.gScore[key] - n.cost;
                // Only the start lacks a parent, so it is never a candidate, and a search that
                // never left the start returns false.
                if ((n.parent != -1) && ((dist < bestDist) || ((dist == bestDist) && (n.cost < smallestCost)))) {
                    bestDist = dist;
                    smallestCost = n.cost;
                    bestNode = key;
                }
            }
            success = bestNode == -1 ? false : reconstruct(startNode, bestNode, path, onLowConnectivity);
        }
        return success;
    }

    /**
     * Clears every slot used by the last search and returns all pooled nodes, so the next search
     * starts with empty slots.
     */
    private void resetNodes() {
        int length = ((SearchNode[]) this.pool.items).length;
        SearchNode[] items = (SearchNode[]) this.pool.items;
        for (int i = this.pool.size; i < length; i++) {
            // Each in-use node's slot is recomputed from its packed cell, so only the touched
            // slots are cleared and not the whole array.
            short key = (short) ((short) items[i].key + (items[i].key >> 16 << this.shift));
            if ((!assertionsOff) && (this.nodes[key] == null)) {
                throw new AssertionError();
            }
            this.nodes[key] = null;
            this.gScore[key] = -1;
        }
        this.pool.size = this.pool.items.length;
    }

    /**
     * Walks parent links from goalNode back to startNode and appends the cells after the start,
     * ending with goalNode, to path in start-to-goal order.
     */
    private boolean reconstruct(int startNode, short goalNode, GridPath path, byte onLowConnectivity) {
        int distGoal = 0;
        short current = goalNode;
        while (current != startNode) {
            current = this.nodes[current].parent;
            distGoal++;
        }
        int offset = 0;
        // When the steps do not fit, mode 0 fails; otherwise the steps nearest goalNode are
        // dropped, so 5 steps with 3 slots left give an offset of 3 and only the first 2 steps are
        // written.
        if (distGoal >= path.remaining()) {
            if (onLowConnectivity == 0) {
                return false;
            }
            offset = distGoal - path.remaining() + 1;
        }
        int index = path.size();
        path.expand(distGoal - offset);
        while (goalNode != startNode) {
            // Turns the slot index back into a packed cell: the remainder by side is x, and the
            // index shifted right by shift is y.
            int packed = goalNode % this.side & 0xFFFF | (goalNode >>> this.shift & 0xFFFF) << 16;
            distGoal--;
            if (offset == 0) {
                // The walk starts at the goal, and each step is written at its position counted
                // from the start, so the path comes out in forward order.
                path.set(index + distGoal, packed);
            } else {
                offset--;
            }
            goalNode = this.nodes[goalNode].parent;
        }
        if (!assertionsOff) {
            if (distGoal != 0) {
                throw new AssertionError();
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "" + super.toString();
    }
}
