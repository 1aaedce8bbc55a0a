package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.agent.state.TimedAgent;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.ai.behavior.GridPathBehavior;

import pka.android.util.Directions;

/**
 * Behavior of a worker that is out on a job.
 */
public final class WorkerTaskBehavior extends GridPathBehavior {
	
	WorkerTaskBehavior() {}
	
	@Override
	protected final ActivityMarker pickArrival(final Agent a) {
		final Worker e = (Worker) a;

		// After task time passes 10000 the search gives up and finishes; before that the worker
		// waits in place.
		return e.getTaskTime() > 10000
			? finish()
			: e.standStill();
	}
	
	@Override
	public final void enter(final TimedAgent newAgent) {
		super.resetPath((Worker) newAgent);
	}
	
	/**
	 * The outing is over: go on with the first state.
	 */
	private ActivityMarker finish() {
		return getFirstState();
	}

	@Override
	public final byte getPriority(final TimedAgent a) {
		// Ranks above the rest behavior, which returns 9.
		return 10;
	}
	
	@Override
	protected final ActivityMarker pickNearby(final Agent a) {
		return ((Worker) a).currentNode();
	}
	
	@Override
	public final ActivityMarker pickAction(final Agent a, final int comradePosition, final byte jobPriority, final ActivityDef preferredAction) {
		final Worker e = ((Worker) a);
		
		final boolean toGoHome;
		// A time-limited job ends after 40000 regardless of energy or target; a guard whose post
		// is gone goes too.
		if (e.timeLimited && e.getTaskTime() > 40000)
			toGoHome = true;
		else if (!e.isRecalled() && e.energy > 0 && e.job != null) {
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
						final int post = e.savedPosition == -268435457 ? e.job.position : e.savedPosition;
						if (Directions.euclideanDistance(e.target.position, post) > 10)
							e.releaseTarget();
					}
				}
				// With no saved post and no target there is nothing left to do.
				toGoHome = e.savedPosition == -268435457 && e.target == null;
			}
		} else
			toGoHome = true;
		
		final ActivityMarker nextAction;
		
		if (toGoHome) {
			// Clears target, post and attempts so the next outing starts fresh.
			e.releaseTarget();
			e.savedPosition = -268435457;
			e.attempts = 0;
			e.returnHome();
			
			nextAction = finish();
			
		} else {
			nextAction = super.pickAction(a, comradePosition, jobPriority, preferredAction);
		}
		
		return nextAction;
	}
	
	
	@Override
	protected final int targetIndex(final Agent a) {
		final Worker e = (Worker) a;
		// Paths toward the target, or toward the saved post when there is none.
		return e.target != null ? e.target.position : e.savedPosition;
	}
}
