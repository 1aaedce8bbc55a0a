/*
 * Rates an attack on one enemy firm and holds the strength to send. fitness rejects targets that
 * are not enemy firms, sums the active workers of own guard units sorted near the target, and
 * averages their distance weighted by those workers. It then scales the strength by priority,
 * requires it to exceed the enemy threat, and caps it at twice the threat plus one. isComplete
 * dispatches with that stored strength, so fitness must run before it; strength and threatLevel
 * are saved with the candidate.
 */
package com.quavezo.ruyudeshuiha.ai.attack;

import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.game.pathing.UnitList;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.structure.Pager;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.search.candidate.Candidate;
import pka.android.util.Directions;
import pka.android.util.RandomUtil;
import pka.android.lowlevel.DebugLog;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import app.math.MathUtils;

import java.io.IOException;

public class AttackTask extends Candidate {

    public static final Schema TYPE = new AttackTaskType (AttackTask.class);
    private int strength, threatLevel;

    // -268435457 marks an unset position
    @Override
    public final boolean isValid() { return position != -268435457; }

    @Override
    public final void reset() {
        super.reset();
        // threatLevel is left alone here because fitness reassigns it before reading it.
        strength = 0;
    }

    @Override
    public final boolean isComplete() {
        assert position != -268435457;
        return state.world.dispatchAttack(position, strength, true);
    }

    /** @return how good this candidate is */
    public final float fitness() {
        Player enemy = state.opponent();
        Player thisPlayer = state.world;
        UnitList unitTable = thisPlayer.unitTable;

        Building location = state.game.grid.getBuilding(position);
        // Only firms on the enemy side qualify.
        if (!(location instanceof BinFirm) || location.cell != enemy.side)
            return -1000.0F;

        final BinFirm firm = (BinFirm)location;
        // isOurFirm means the firm's type index equals the planner's current state value.
        final boolean isOurFirm = firm.typeIndex == state.state;
        // nearBase holds for an enemy guard within Manhattan distance 25 of our home.
        final boolean nearBase = firm.getType() == Sites.GUARD && Directions.manhattanDistance(firm.position, thisPlayer.home.position) <= 25;
        final boolean isDefense = firm.getType() == Sites.DEFENSE;

        state.frontier.push(position, 0, 4);

        // Priority is fixed at 1 for matching or near-base targets; any other target uses the
        // planner's priority.
        float priority = (isOurFirm || nearBase) ? 1.0F : state.priority;

        final int selected = unitTable.selectSorted(Sites.GUARD, position);
        final BinFirm[] sel = unitTable.selected;
        int weightedDistance = 0, totalStrength = 0;
        // Each unit adds its active workers to totalStrength and its distance weighted by those
        // workers to weightedDistance. For example, 2 workers at distance 10 and 1 worker at
        // distance 4 give 24 over 3, a mean distance of 8.
        for (int attacking = 0; attacking < selected; attacking++) {
            Pager agent = (Pager)sel[attacking];
            int af = agent.countActiveWorkers();
            if (af > 0) {
                weightedDistance += Directions.manhattanDistance(position, agent.position) * af;
                totalStrength += af;
            }
        }
        // A zero or negative priority gives zero strength, which is rejected.
        strength = (int)Math.max(0.0F, priority * totalStrength);
        if (strength <= 0)
            return -1000.0F;

        // Strength is positive only when totalStrength is, so the divisor is nonzero here. A mean
        // distance of 8 gives 125, which is later clamped to 100.
        final float dist = 1000.0F / ((float)weightedDistance / totalStrength);

        // enemy guards count once, each enemy defense once or three times
        final UnitList enemyUnits = enemy.unitTable;
        threatLevel = enemyUnits.selectSameTypeWithin(Sites.GUARD, position, Sites.GUARD.index);
        final int defenses = enemyUnits.selectSameTypeWithin(Sites.DEFENSE, position, Sites.DEFENSE.index);
        final BinFirm[] enemySelected = enemyUnits.selected;
        for (int i = 0; i < defenses; i++) {
            if (enemySelected[i].mode == -1)
                threatLevel++;
            else
                threatLevel += 3;
        }

        // Base targets add 3 to the threat.
        if (firm.getType() == Sites.BASE)
            threatLevel += 3;

        // The threat floor of 2 means strength must be at least 3, and maxStrength is at least 5.
        if (threatLevel < 2)
            threatLevel = 2;
        final int maxStrength = (threatLevel << 1) + 1;
        if (strength <= threatLevel)
            return -1000.0F;

        // For example, threat 2 gives a cap of 5, so strength 8 becomes 5 and scores the full 100.
        if (strength > maxStrength)
            strength = maxStrength;
        final float distScore = MathUtils.clamp(0.0F, 100.0F, dist);
        final float score = MathUtils.clamp(0.0F, 100.0F, 100.0F * strength / maxStrength) + distScore;
        // Adds 0 to 99 of random noise. Defense targets get 300, matching types get 200 to 400
        // rising 50 per cooldown unit, and near-base targets get 500.
        return (isDefense ? 300 : 0) + (RandomUtil.random.nextInt(100) + score
                + (isOurFirm ? MathUtils.clamp(200.0F, 400.0F, 200.0F + state.cooldown * 50.0F) : 0.0F)
                + (nearBase ? 500 : 0));
    }

    @Override
    public String toString() {
        try {
            return position != -268435457 ? "Attack: Pos:" + Directions.formatPoint(position) +
                    "  Site:" + state.game.grid.getBuilding(position) + "   Age:" + visits
                    + "  Fitness:" + fitness : "Attack: not alive";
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
        // Must match read: base fields, then strength, then threatLevel.
        out.output.writeInt(strength);
        out.output.writeInt(threatLevel);
    }

    @Override
    public final void read(final InputReader in, final int fmt) throws IOException {
        super.read(in, fmt);
        strength = in.input.readInt();
        threatLevel = in.input.readInt();
    }
}
