/*
 * Scores and dispatches one attack spot on an enemy road for the road-attack planner. The set's
 * expand picks the position and may set atBase, then fitness either rejects the spot with -1000 or
 * adds up coverage, distance, rush and base bonuses. isComplete sends the attack through the own
 * player's dispatchAttack with strength 1. atBase is written after the base candidate fields, so
 * read and write must keep the same order.
 */
package com.quavezo.ruyudeshuiha.ai.attack;

import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.tilemap.ExtendedTile;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import com.quavezo.ruyudeshuiha.game.pathing.UnitList;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.search.candidate.Candidate;
import com.quavezo.ruyudeshuiha.search.NodeQueue;
import pka.android.util.Directions;
import pka.android.lowlevel.DebugLog;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

/** A {@link Candidate} for {@link AttackRoadSet}, searching for an opponent's road to attack */
public class AttackRoad extends Candidate {

    public static final Schema TYPE = new AttackRoadType (AttackRoad.class);
    /** Whether this position was picked near the planner's last edge */
    boolean atBase;

    // -268435457 marks an unset position
    @Override
    public final boolean isValid() { return position != -268435457; }

    @Override
    public final void reset() {
        super.reset();
        atBase = false;
    }

    /** @return how good this candidate is */
    public final float fitness() {
        Player enemy = state.opponent();
        Player thisPlayer = state.world;
        UnitList unitTable = thisPlayer.unitTable;

        TileMap tileMap = state.game.grid;
        tileMap.getBuilding(position);

        // Only spots lying on a road of the enemy side can score; -1000 is the rejection value
        // that every failing check returns.
        if (!tileMap.hasRoad(position, enemy.side))
            return -1000.0F;

        final NodeQueue frontier = state.frontier;
        // The shared frontier is seeded here, and the loop below pops points from it until the
        // unset marker comes back.
        frontier.push(position, 0, 2);

        // count own and enemy holdings around the position
        int unlocked = 0;
        int ownedOfType2 = 0;
        int owned = 0;
        int ownFarms = 0;
        int enemyFirms = 0;
        final byte side = thisPlayer.side;
        int point;
        while ((point = frontier.pop()) != -268435457) {
            // Bits 9 to 12 of the packed tile word form a 4-bit tile type, and only type 2 feeds
            // ownedOfType2.
            byte tileType = (byte)(tileMap.getTile(point) >>> 9 & 15);
            // tiles3 is indexed row by row: the high 16 bits of the point give the row and the low
            // 16 bits, read as a short, give the column. For example, row 3 and column 5 on a
            // 64-wide map give index 197.
            ExtendedTile location = tileMap.tiles3[(point >> 16) * tileMap.width + (short)point];
            if (location != null) {
                if (location.getPlayerValue(side) != 0)
                    unlocked++;
                if (location.matchesRoadType(side)) {
                    owned++;
                    if (tileType == 2)
                        ownedOfType2++;
                }

                Building building = location.building;
                if (building instanceof BinFirm) {
                    BinFirm st = (BinFirm)building;
                    // Firms with a negative type index are ignored. Own firms count only when they
                    // are farms, and a firm on any other side counts as an enemy firm.
                    if (st.typeIndex >= 0)
                        if (st.cell == side) {
                            if (st.typeIndex == Sites.FARM.index)
                                ++ownFarms;
                        }
                        else
                            ++enemyFirms;
                }
            }
        }

        // Any enemy firm nearby disqualifies the spot unless it was picked near the last edge.
        if (enemyFirms > 0 && !atBase)
            return -1000.0F;

        // Because && binds tighter than ||, rush holds either with three or more owned tiles, no
        // enemy firms and at least one unlocked tile, or with an own farm plus an owned type-2
        // tile.
        final boolean rush = owned >= 3 && enemyFirms == 0 && unlocked > 0 || ownFarms > 0 && ownedOfType2 > 0;

        if (thisPlayer.sumPagerData(position) == 0)
            return -1000.0F;

        // skip positions with enemy defense nearby
        if (enemy.unitTable.selectSameTypeWithin(Sites.DEFENSE, position, Sites.DEFENSE.index) != 0)
            return -1000.0F;

        int distanceToAgent = unitTable.distanceTo(position);

        // Each unlocked or owned tile is worth 10 points, capped at 100; for example, 4 unlocked
        // and 3 owned tiles give 70.
        int l = 10 * (unlocked + owned);
        final int coverage = l < 0 ? 0 : l > 100 ? 100 : l;

        // max. 15 step distance
        l = (15 - distanceToAgent) * 10;
        // Worked values: 0 steps gives 150, clamped to 100; 5 steps gives 100; 12 steps gives 30;
        // 15 or more steps gives 0.
        if (l < 0) l = 0; else if (l > 100) l = 100;

        // A non-base spot scores at most 300 and a base spot at least 300, so a base spot never
        // ranks below a non-base one.
        return (atBase ? 300 : 0) + (l + coverage + (rush ? 100 : 0));
    }

    @Override
    public final boolean isComplete() {
        assert position != -268435457;
        // The returned boolean tells the set whether to restart its attack cooldown.
        return state.world.dispatchAttack(position, 1, true);
    }

    @Override
    public String toString() {
        try {
            return position != -268435457 ? "AttackRoad: Pos:" + Directions.formatPoint(position) +
                    "  Site:" + state.game.grid.getBuilding(position) + "   Age:" + visits
                    + "  Fitness:" + fitness : "AttackRoad: not alive";
        } catch (RuntimeException e) {
            // Logs the candidate and its state, then rethrows so the caller still sees the
            // failure.
            DebugLog.logWarn(this + "  " + state +"  __  " + (state == null ? "" : state.game));
            throw e;
        }
    }

    @Override
    public final void write(final OutputWriter out) throws IOException {
        super.write(out);
        // Must match read: base fields first, then atBase.
        out.output.writeBoolean(atBase);
    }

    @Override
    public final void read(final InputReader in, final int fmt) throws IOException {
        super.read(in, fmt);
        atBase = in.input.readBoolean();
    }
}
