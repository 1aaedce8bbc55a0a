/*
 * Hands a laborer's carried skill to the bins of its job. Without a skill the agent moves to the
 * first state, and with no job it moves to the second. Otherwise it waits until the time remaining
 * reaches 100, then asks fillBins for one unit. On success the skill is cleared and the first
 * state follows; on refusal it retries after 200.
 */
package com.quavezo.ruyudeshuiha.ai.behavior;

import com.quavezo.ruyudeshuiha.agent2.LaborAgent;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.agent.state.DualState;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;

public final class DeliverBehavior extends DualState
{
    @Override
    public final void update(final TimedAgent t, final int time)
    {
        final LaborAgent agent = (LaborAgent)t;

        if (!agent.hasSkill())
            agent.transition(first, 0);
        else
        {
            final BinFirm depot = agent.job;
            if (depot == null)
                agent.transition(second, 0);
            else
            {
                // The time remaining serves as the readiness count that is compared with 100.
                final int stock = agent.getTimeRemaining();
                // Below 100 the wakeup covers just the shortfall, so a count of 70 sleeps 30
                // before the next check.
                if (stock >= 100)
                {
                    if (!depot.fillBins(agent.getSkill(), 1))
                        agent.scheduleWakeup(200);
                    else 
                    {
                        // The skill is set to -1 before leaving, so the same delivery is not made
                        // again on the next update.
                        agent.setSkill((byte)-1);
                        agent.transition(first, 0);
                    }
                }
                else
                    agent.scheduleWakeup(100 - stock);
            }
        }
    }

    @Override
    public final byte getPriority(TimedAgent ent) 
    {
        return 12;
    }
}
