/*
 * Chooses what a worker does while idle at its job, with priority 9. Both pick methods go through
 * resolveRestAction, and pickFallback passes a null preferred action, so it never chooses sleep.
 * The order of choices is: recall, then leave, then wait while busy, then guard or sleep once
 * energy is full, or else refill energy from the job's credits and guard.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.remote.message.ActionMessageHandler;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.building.structure.Pager;
import com.quavezo.ruyudeshuiha.ai.behavior.BaseBehavior;

final class WorkerRestBehavior extends BaseBehavior {
	@Override
	public final byte getPriority(final TimedAgent a) {
		return 9;
	}
	
	/**
	 * Rests without a preferred activity.
	 */
	@Override
	public final ActivityMarker pickFallback(final Agent a, final int comradePosition, byte jobPriority, final ActivityDef preferredAction,
								final boolean wander) {
		return resolveRestAction((Worker) a, null);
	}
	
	@Override
	public final ActivityMarker pickAction(final Agent a, final int comradePosition, byte jobPriority, final ActivityDef preferredAction) {
		return resolveRestAction((Worker) a, preferredAction);
	}
	
	private static ActivityMarker resolveRestAction(final Worker e, final ActivityDef preferredAction) {
		final ActivityMarker nextAction;
		// Recall is checked before the job, so a recalled worker gets RECALLED even if its job no
		// longer accepts it.
		if (e.isRecalled())
			nextAction = AgentActions.RECALLED;
		else if (!e.accepts((Building) e.job))
			nextAction = AgentActions.LEAVE;
		else {
			// The board is only messaged when progress actually changes to 0.
			if (e.progress != 0) {
				e.progress = 0;
				e.getBoard().sendMode(e.progress);
			}
			
			// With 5 or more energy, the worker sleeps only when guarding was preferred and
			// sleepDelay has run out; otherwise it guards.
			if (e.isBusy())
				nextAction = AgentActions.WAIT;
			else if (e.energy >= 5)
				nextAction = preferredAction == Worker.guardAction && e.sleepDelay <= 0
				? AgentActions.SLEEP
				: Worker.guardAction;
			else {
				// refill energy from the guardhouse's ammunition credits
				final int amount = ((Pager) e.job).takeCredits(5 - e.energy);
				// The request covers only the shortfall, for example 3 credits at energy 2; a 0
				// grant leaves energy unchanged and sends nothing, and the worker guards either
				// way.
				if (amount != 0) {
					e.energy += amount;
					((ActionMessageHandler) e.view).sendByteFlag(e.energy);
				}
				
				nextAction = Worker.guardAction;
			}
		}
		
		return nextAction;
	}
}
