/*
 * Chooses enemy firms to attack using five AttackTask candidates, each seeded at the position of a
 * random enemy unit. update counts home staff whose agent has bin index 5, reads the home
 * ammunition stock, and refreshes scarcity to set an ammunition lookahead. It then runs the search
 * and dispatches the best task once that task has enough visits and either the cooldown has passed
 * or its fitness reaches 400. lastAttackTime carries the cooldown across save and load.
 */
package com.quavezo.ruyudeshuiha.ai.attack;

import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.game.commodity.CommodityStock;
import com.quavezo.ruyudeshuiha.game.commodity.CommodityType;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.building.structure.Stockpile;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Order;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.search.candidate.Candidate;
import com.quavezo.ruyudeshuiha.search.candidate.CompositeCandidate;
import pka.android.util.RandomUtil;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

/** Picks enemy structures to attack from a set of {@link AttackTask} candidates. */
public class AttackSet extends CompositeCandidate {

    public static final Schema TYPE = new AttackSetType (AttackSet.class);
    private int lastAttackTime;

    @Override
    public final float score(final Candidate c) {
        return ((AttackTask)c).fitness();
    }

    @Override
    public final void expand(final Candidate c) {
        AttackTask candidate = (AttackTask)c;
        candidate.reset();
        Player enemy = state.opponent();
        int count = enemy.unitTable.count;
        // With no enemy units the candidate stays reset and therefore invalid.
        if (count != 0) {
            // pick a random enemy unit's position
            candidate.position = enemy.unitTable.items[RandomUtil.random.nextInt(count)].position;
        }
    }

    public final void update() {
        int fighters = 0;
        int sinceLast = state.game.clock - lastAttackTime;
        // with a low score, skip most updates
        if (state.score < .1 && RandomUtil.random.nextDouble() < .9f)
            return;

        final Stockpile home = state.world.home;
        // staffBins may be null, in which case fighters stays 0.
        if (home.staffBins != null) {
            for (Order pr : home.staffBins) {
                if (pr.agent != null && pr.agent.binIndex == 5)
                    ++fighters;
            }
        }
        final CommodityType ammunitionType = Commodities.ammunitionType;
        final CommodityStock inventory = home.stock;
        final byte ammunitionId = ammunitionType.id;
        final int available = inventory.stock[ammunitionId];
        final int lookahead;

        // Scarcity is refreshed before the ammunition level is read from it.
        state.scarcity.updateScarcity();
        // Lookahead grows with ammunition abundance: 5 when balanced, 10 at surplus, 15 at
        // overflow, and 0 for any other level.
        switch (state.scarcity.scarcityLevels[Commodities.ammunitionType.id]) {
            case BALANCED:
                lookahead = 5;
                break;
            case SURPLUS:
                lookahead = 10;
                break;
            case OVERFLOW:
                lookahead = 15;
                break;
            default:
                lookahead = 0;
                break;
        }

        final int maxSpend = Math.min(fighters << 1, available + lookahead);
        final byte planState = state.state;
        switch (planState) {
            case -3:
                break;
            case -2:
                TextUtil.resources.getText(R.string.dismantle);
                break;
            case -1:
                TextUtil.resources.getText(R.string.construction);
                break;
            default:
                String siteName = (planState < 0 ? null : Sites.ALL_SITES[planState]).name;
                break;
        }

        iterate(10);
        sortChildren();
        updateBest();

        // Nothing is dispatched when there is no best candidate or when the planner's score is
        // exactly zero.
        if (best == null) {
            return;
        } else if (state.score == 0) {
            return;
        }

        if (((AttackTask)best).visits < 3)
            return;
        // Within the cooldown, only a best candidate with fitness of at least 400 may attack; for
        // example, a score of 250 waits, but the same target with the near-base bonus of 500 does
        // not.
        if (sinceLast < 20000 && ((AttackTask)best).fitness < 400.0F)
            return;
        // The cooldown restarts only on a successful dispatch, and the best candidate is reset in
        // either case.
        if (((AttackTask)best).isComplete())
            lastAttackTime = state.game.clock;
        ((AttackTask)best).reset();
    }

    private static AttackTask[] createTasks() {
        final AttackTask[] ts = new AttackTask[5];
        for (int i = 0; i < 5; i++)
            ts[i] = new AttackTask();

        return ts;
    }

    public AttackSet() { super(createTasks()); }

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
