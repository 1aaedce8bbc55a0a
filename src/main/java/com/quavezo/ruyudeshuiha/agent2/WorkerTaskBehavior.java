package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.core.behavior.action.Action;
import com.quavezo.ruyudeshuiha.core.behavior.activity.common.Activity;
import com.quavezo.ruyudeshuiha.game.entity.ai.Actor;
import com.quavezo.ruyudeshuiha.ai.behavior.GridPathBehavior;

import pka.android.engine.util.Grid;

/**
 * Behavior of a worker that is out on a job.
 */
public final class WorkerTaskBehavior extends GridPathBehavior {
	
	WorkerTaskBehavior() {}
	
	@Override
	protected final Action resolveSearch(final Agent a) {
		final Worker e = (Worker) a;

		// After task time passes 10000 the search gives up and finishes; before that the worker
		// waits in place.
		return e.getTaskTime() > 10000
			? finish()
			: e.standStill();
	}
	
	@Override
	public final void enter(final Actor newAgent) {
		super.start((Worker) newAgent);
	}
	
	@Override
	public final byte getPriority(final Actor a) {
		// Ranks above the rest behavior, which returns 9.
		return 10;
	}
	
	@Override
	protected final Action decide(final Agent a) {
		return ((Worker) a).currentNode();
	}
	
	@Override
	public final Action resolveAction(final Agent a, final int comradePosition, final byte jobPriority, final Activity preferredAction) {
		final Worker e = ((Worker) a);
		
		final boolean toGoHome;
		// A time-limited job ends after 40000 regardless of energy or target.
		if (e.timeLimited && e.getTaskTime() > 40000)
			toGoHome = true;
		else if (!e.isRecalled() && e.energy > 0) {
			if (e.finished)
				toGoHome = true;
			else {
				// drop a target that is gone or too far from the post
				if (e.target != null) {
					if (!e.target.active)
						e.releaseTarget();
					else {
						// The post is the saved position, or home's position when none is saved;
						// targets more than 10 from it are dropped.
						final int post = e.savedPosition == -268435457 ? e.home.position : e.savedPosition;
						if (Grid.distance(e.target.position, post) > 10)
							e.releaseTarget();
					}
				}
				// With no saved post and no target there is nothing left to do.
				toGoHome = e.savedPosition == -268435457 && e.target == null;
			}
		} else
			toGoHome = true;
		
		final Action nextAction;
		
		if (toGoHome) {
			// Clears target, post and attempts so the next outing starts fresh.
			e.releaseTarget();
			e.savedPosition = -268435457;
			e.attempts = 0;
			e.returnHome();
			
			nextAction = finish();
			
		} else {
			nextAction = super.resolveAction(a, comradePosition, jobPriority, preferredAction);
		}
		
		return nextAction;
	}
	
	
	@Override
	public final int getTargetIndex(final Agent a) {
		final Worker e = (Worker) a;
		// Paths toward the target, or toward the saved post when there is none.
		return e.target != null ? e.target.position : e.savedPosition;
	}
}
