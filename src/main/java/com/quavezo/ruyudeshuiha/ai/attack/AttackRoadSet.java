/*
 * Runs a small randomized search over five AttackRoad candidates and attacks through the best one.
 * expand gives a candidate a position, trying first near the planner's last edge, which it then
 * clears, and otherwise near random own units. score delegates to the candidate's fitness. update
 * iterates, sorts and picks the best, dispatches it once it has enough visits and the cooldown
 * since lastAttackTime allows, and then resets it so it is searched again.
 */
package com.quavezo.ruyudeshuiha.ai.attack;

import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.search.candidate.Candidate;
import com.quavezo.ruyudeshuiha.search.candidate.CompositeCandidate;
import pka.android.util.Directions;
import pka.android.util.RandomUtil;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

/** Searches for attack positions on enemy roads near the last edge or near own units */
public class AttackRoadSet extends CompositeCandidate {

    public static final Schema TYPE = new AttackRoadSetType (AttackRoadSet.class);
    private int lastAttackTime;

    @Override
    public final float score(final Candidate c) { return ((AttackRoad)c).fitness(); }

    @Override
    public final void expand(final Candidate candidate) {
        AttackRoad candidate1 = (AttackRoad)candidate;

        // Resetting first means the candidate stays invalid if none of the attempts finds a spot.
        candidate1.reset();
        Player enemy = state.opponent();
        TileMap map = state.game.grid;
        for (int i = 0; i < 5; ++i) {
            // Only the first of the five rounds tries the last edge. A hit there sets atBase and
            // clears lastEdge, so the same edge is not used twice.
            if (i == 0 && state.lastEdge != -268435457) {
                for (int j = 0; j < 500; ++j) {
                    int p = RandomUtil.randomPointNear(state.lastEdge, 3);
                    if (map.isFree(p) && map.hasRoad(p, enemy.side)) {
                        Directions.formatPoint(p);
                        candidate1.position = p;
                        candidate1.atBase = true;
                        state.lastEdge = -268435457;
                        return;
                    }
                }
            }
            // try up to 10 times to find a valid position near a random unit
            int point = state.world.unitTable.randomItem().position;
            for (int j = 0; j < 10; ++j) {
                int p = RandomUtil.randomPointNear(point, 10);
                if (map.isFree(p) && map.hasRoad(p, enemy.side)) {
                    candidate1.position = p;
                    return;
                }
            }
        }
    }

    private static AttackRoad[] createRoads() {
        final AttackRoad[] roads = new AttackRoad[5];
        for (int i = 0; i < 5; i++)
            roads[i] = new AttackRoad();
        return roads;
    }

    public AttackRoadSet() { super(createRoads()); }

    public final void update() {
        int sinceLast = state.game.clock - lastAttackTime;

        // with a low score, skip most updates
        if (state.score < .1 && RandomUtil.random.nextDouble() < .9f)
            return;

        // Ten search steps, then the children are ordered so that updateBest can take the top one.
        iterate(10);
        sortChildren();
        updateBest();

        if (best == null)
            return;

        // The best candidate must have been visited at least three times before it is acted on.
        if (((AttackRoad)best).visits < 3)
            return;
        // A non-base spot waits 20000 clock units after the last successful dispatch.
        if (sinceLast < 20000 && !((AttackRoad)best).atBase)
            return;
        // The timer restarts only when the dispatch succeeds, but the best candidate is reset
        // either way.
        if (((AttackRoad)best).isComplete())
            lastAttackTime = state.game.clock;
        ((AttackRoad)best).reset();
    }

    @Override
    public final void write(final OutputWriter out) throws IOException {
        super.write(out);
        // Must match read: base fields first, then lastAttackTime.
        out.output.writeInt(lastAttackTime);
    }

    @Override
    public final void read(final InputReader in, final int fmt) throws IOException {
        super.read(in, fmt);
        lastAttackTime = in.input.readInt();
    }
}
