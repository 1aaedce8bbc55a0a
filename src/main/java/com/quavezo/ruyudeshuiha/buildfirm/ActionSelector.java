/*
 * A search candidate that pairs its inherited tile position with a placement action byte. It
 * checks placement through the world, and carries it out by creating the route building, marking
 * its tiles and joining it to the nearest road node.
 */
package com.quavezo.ruyudeshuiha.buildfirm;

import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.structure.ConstructionSite;
import com.quavezo.ruyudeshuiha.building.structure.Depot;
import com.quavezo.ruyudeshuiha.search.candidate.Candidate;
import com.quavezo.ruyudeshuiha.traffic.TrafficNode;
import pka.android.util.Directions;

public final class ActionSelector extends Candidate {
    /**
     * The value -1 means no action is chosen; isValid and reset both depend on it.
     */
    byte action = -1;

    @Override public final boolean isValid() {
        return action != -1;
    }

    @Override public final void reset() {
        super.reset();
        action = -1;
    }

    public final boolean canApply(Site site) {
        return state.world.canPlace(site, position, action);
    }

    /**
     * The candidate is reset at the end whatever the outcome, so it is invalid again before the
     * next search round.
     */
    public final boolean applyMove(Site site) {
        // nearest road node to start the connecting road from
        int start = -268435457;
        // Nodes 10000 or more tiles away are never picked; if every node is that far, start keeps
        // the no-position value.
        int bestDistance = 10000;
        TrafficNode[] nodes = state.world.boardData.nodes;
        short nodeCount = state.world.boardData.nodeCount;
        for (short index = 0; index < nodeCount; index++) {
            TrafficNode node = nodes[index];
            int distance = Directions.manhattanDistance(position, node.tileIndex);
            // nodes on depots count as farther away
            if (state.game.grid.getBuilding(node.tileIndex) instanceof Depot) {
                // Example: a depot node 3 tiles away scores 103 and loses to a plain node 50 tiles
                // away.
                distance += 100;
            }
            // Strict less-than keeps the earliest node in the array when two distances tie.
            if (distance < bestDistance) {
                start = node.tileIndex;
                bestDistance = distance;
            }
        }
        ConstructionSite building = state.world.createRoute(site, position, action);
        if (building != null) {
            state.markPieceTiles(building);
        }
        boolean success = state.tryBuildRoadAndConnect(start, position);
        // When the road cannot be connected, the building created above is removed, so a failed
        // move does not leave its site standing.
        if (!success) {
            state.game.remove(building);
        }
        reset();
        return success;
    }
}
