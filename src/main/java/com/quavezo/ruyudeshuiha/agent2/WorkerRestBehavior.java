package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.core.behavior.action.Action;
import com.quavezo.ruyudeshuiha.core.behavior.activity.common.Activity;
import com.quavezo.ruyudeshuiha.core.view.unit.WorkerView;
import com.quavezo.ruyudeshuiha.game.entity.ai.Actor;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.game.entity.building.kind.Depot;
import com.quavezo.ruyudeshuiha.ai.behavior.BaseBehavior;

final class WorkerRestBehavior extends BaseBehavior {
	@Override
	public final byte getPriority(final Actor a) {
		return 9;
	}
	
	/**
	 * Rests without a preferred activity.
	 */
	@Override
	public final Action resolveRestWithFlag(final Agent a, final int comradePosition, byte jobPriority, final Activity preferredAction,
								final boolean wander) {
		// No preferred activity is passed, so this path guards instead of sleeping.
		return resolveRestAction((Worker) a, null);
	}
	
	@Override
	public final Action resolveRest(final Agent a, final int comradePosition, byte jobPriority, final Activity preferredAction) {
		return resolveRestAction((Worker) a, preferredAction);
	}
	
	private static Action resolveRestAction(final Worker e, final Activity preferredAction) {
		final Action nextAction;
		// A recall takes precedence over entering home.
		if (e.isRecalled())
			nextAction = AgentActions.RECALLED;
		else if (!e.canEnter((Building) e.home))
			nextAction = AgentActions.LEAVE;
		else {
			// Resting restores full health; the health bar is updated only when damage changes.
			if (e.damage != 0) {
				e.damage = 0;
				e.getHealthBar().setDamage(e.damage);
			}
			
			if (e.isBusy())
				nextAction = AgentActions.WAIT;
			else if (e.energy >= 5)
				nextAction = preferredAction == Worker.guardAction && e.sleepDelay <= 0
				? AgentActions.SLEEP
				: Worker.guardAction;
			else {
				// refill energy from the home depot
				final int amount = ((Depot) e.home).withdraw(5 - e.energy);
				if (amount != 0) {
					e.energy += amount;
					((WorkerView) e.view).showEnergy(e.energy);
				}
				
				// Guards even after a partial or empty refill.
				nextAction = Worker.guardAction;
			}
		}
		
		return nextAction;
	}
}
