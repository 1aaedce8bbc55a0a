package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityConstants;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityType;
import com.quavezo.ruyudeshuiha.remote.message.ActionMessageHandler;
import com.quavezo.ruyudeshuiha.agent.PhysicalAgent;
import com.quavezo.ruyudeshuiha.agent.state.State;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.ai.RoadTileFilter;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import com.quavezo.ruyudeshuiha.tilemap.ExtendedTile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import pka.android.util.Directions;
import pka.android.util.RandomUtil;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.util.heap.Filter;

/**
 * A worker that looks for a target, walks to it and then either hands a completed site
 * to the world or attacks the target, spending one point of energy per hit.
 */
public class Worker extends LaborAgent implements Filter {
	
	/**
	 * Package-private so WorkerRestBehavior can compare against it and return it.
	 */
	static final ActivityDef guardAction = ActivityType.GUARD.activity;
	private static final ActivityDef fightActivity = ActivityType.FIGHT.activity;
	
	
	@Override
	public final void onUpdate() {
		super.onUpdate();
		((ActionMessageHandler) view).sendByteFlag(energy);
	}
	
	@Override
	public final void reset() {
		super.reset();
		setWorld(WorkerState.FindingEmployer);
	}
	
	// -268435457 marks that no position is saved
	public int savedPosition = -268435457;
	public byte attempts = 0;
	PhysicalAgent target;
	
	/**
	 * followingChange is true when switching because of contact; the new target is then not sent
	 * onStep, since Worker.onStep calls considerNewTarget and two workers would keep calling back
	 * into each other.
	 */
	private void setTarget(PhysicalAgent e, boolean followingChange) {
		// Gives up the claim on the previous target before replacing it.
		if (target != null) target.stepCount--;
		target = e;
		if (!followingChange) e.onStep(this);
		
		// Restarts movement and waiting so the walk heads for the new target.
		path.count = 0;
		waitTicks = 0;
		// Sets ENGAGE only when not already engaged, so an ongoing engage is not restarted.
		if (getState() != AgentActions.ENGAGE)
			setAction(AgentActions.ENGAGE);
	}
	
	public final void assignTarget(PhysicalAgent e) {
		// An explicit assignment drops the saved post and the failed-search count.
		savedPosition = -268435457;
		attempts = 0;
		setTarget(e, false);
	}
	
	public final ActivityMarker currentNode() {
		hasValidJob();
		
		// Job searching cycle
		if (target == null) {
			assert target == null;
			
			final TileMap cc = world.grid;
			// Rings around this position; accept keeps the enemy found on the matching tile.
			PhysicalAgent e = cc.findNearest(this.position, this) == -268435457 ? null : found;
			if (e != null)
				this.setTarget(e, false);
			
			// fall back to a building of another owner at the saved position
			if (target == null) {
				final Building temp = world.grid.getBuilding(this.savedPosition);
				if (temp != null && temp.active && temp.cell != this.cell)
					this.target = temp;
			}
			
			if (target == null) {
				this.attempts++;
				// Time-limited workers give up after more than 6 failed searches in a row.
				if (this.timeLimited && this.attempts > 3 * 2) {
					returnHome();
					return AgentActions.LEAVE;
				}
				else if (this.attempts > 1) {
					// Being seen in the enemy zone alerts the opponent and undoes this search's
					// increment, so it does not count toward the limit.
					if (world.grid.hasOtherPlayerRoad(this.position, this.cell)) {
						// Picks the other side: side 1 alerts player 2, any other side alerts
						// player 1.
						Player opponent = world.cells[this.cell != 1 ? 1 : 2];
						int pos = this.position;
						opponent.onCellChanged(pos);
						
						this.attempts--;
					}
					// step onto a passable neighbour owned by this worker's side
					for (byte dir = 0; dir < 4; dir++) {
						final int neighbour = this.position + Directions.PACKED_DIRS4[dir];
						if (world.grid.hasRoad(neighbour, cell))
							return searchAction(dir, this.position, subDir);
					}
				}
				
				if (savedPosition == position) return ActivityConstants.WAIT_ACTIVITY;
				else return nextPathAction(savedPosition);
			} else this.attempts = 0;
		}
		// A target is set; decide whether to walk, hand over the site or attack.
		assert target != null;
		// A Site is ready to hand over only once its damage equals its durability.
		final boolean isBuilding = this.target instanceof BinFirm && target.progress == target.limit;
		int requiredRadius = 2;
		
		ExtendedTile cellAgent = this.world.grid.getExtendedTile(this.position);
		// Standing on a tile with a non-walkable object, the worker keeps closing in on the
		// target's own tile instead of acting from range.
		if (!isBuilding && cellAgent != null && cellAgent.building != null) {
			if (this.target.position == this.position) return ActivityConstants.WAIT_ACTIVITY;
			else return nextPathAction(target.position);
		}
		// Reach is 1 for a handover, 3 against a building and 2 for any other target.
		if (isBuilding) requiredRadius = 1;
		else if (this.target instanceof Building)
			requiredRadius = 3;
		
		if (Directions.euclideanDistance(this.position, target.position) > requiredRadius) return nextPathAction(target.position);
		
		ActivityMarker node;
		// performed action if reachable
		if (isBuilding) {
			world.transfer((BinFirm) this.target, this);
			this.target = null;
			node = ActivityConstants.WAIT_ACTIVITY;
		} else {
			int damage = RoadTileFilter.estimateCost(this, target);
			// A hit is critical with probability 0.75.
			boolean critical = RandomUtil.random.nextDouble() < 0.75;
			((ActionMessageHandler) view).sendValueAndFlags(damage, target.id, critical);
			this.target.tryMove(this, damage, critical);
			// Each hit costs one energy, so a hit needs at least one point left.
			assert energy > 0;
			
			energy--;
			((ActionMessageHandler) view).sendByteFlag(energy);
			node = fightActivity;
		}
		
		return node;
	}
	
	@Override
	public final void deactivate() {
		super.deactivate();
		releaseTarget();
	}
	
	/**
	 * @see {@link #deactivate()}
	 */
	final void releaseTarget() {
		if (target != null) {
			--target.stepCount;
			target = null;
		}
		// Restarts the route only when a saved post exists to walk back to.
		if (savedPosition != -268435457) {
			path.count = 0;
			waitTicks = 0;
		}
	}
	
	@Override
	public final void onStep(PhysicalAgent entity) {
		if (active)
			considerNewTarget(entity);
	}
	
	@Override
	public final boolean tryMove(PhysicalAgent contactingTarget, int lineIndex, boolean suppressOld) {
		considerNewTarget(contactingTarget);
		return super.tryMove(contactingTarget, lineIndex, suppressOld);
	}
	
	/**
	 * Switches to the given worker while energy is left, unless the current target is at least as close.
	 */
	private void considerNewTarget(PhysicalAgent entity) {
		// Only workers are considered, and only while this worker has energy left.
		if (!((entity instanceof Worker) && this.energy > 0)) return;
		// On equal distance the current target is kept.
		if (this.target != null && Directions.euclideanDistance(this.position, entity.position) >= Directions.euclideanDistance(this.position, target.position)) return;
		
		this.setTarget(entity, true);
	}
	
	
	/** Whether the worker is active, idle and has energy left. */
	public final boolean hasEnergyForWork() {
		return active && getState() == AgentActions.IDLE && energy > 0;
	}
	
	@Override
	public final boolean isFixed() {
		return true;
	}
	
	
	@Override
	public final State stateFromName(String name) {
		// The name must match a WorkerState constant; valueOf throws IllegalArgumentException
		// otherwise.
		return WorkerState.valueOf(name).state;
	}
	
	
	/**
	 * The enemy on the tile accept matched last; findNearest stops at the first match.
	 */
	private transient PhysicalAgent found;

	/**
	 * Matches a tile holding an active enemy site, or an active enemy unit on one of its lanes.
	 */
	@Override
	public final boolean accept(Object o) {
		final ExtendedTile tile = (ExtendedTile) o;
		found = null;
		if (tile.building != null && tile.building.active && tile.building.cell != 0 && tile.building.cell != cell)
			found = tile.building;
		for (byte sub = 0; sub < 5 && found == null; sub++) {
			final Agent unit = tile.getSubTile(sub);
			if (unit instanceof Worker && unit.active && unit.cell != cell)
				found = unit;
		}
		return found != null;
	}

	/**
	 * Switches to the given state from outside this worker's own update and enters it.
	 */
	private void setAction(State state) {
		onResult(state);
		state.enter(this);
	}

	/**
	 * Ends the outing: the next decision of the attacking state sends the worker home.
	 */
	final void returnHome() {
		finished = true;
	}

	/**
	 * A worker that went out on an outing is recalled until it has walked home.
	 */
	final boolean isRecalled() {
		return finished && getState() == AgentActions.ENGAGE;
	}

	/**
	 * Waits where it stands for one step.
	 */
	final ActivityMarker standStill() {
		return ActivityConstants.WAIT_ACTIVITY;
	}

	/**
	 * A unit locked by its owner's view is busy and only waits.
	 */
	final boolean isBusy() {
		return locked;
	}

	/**
	 * Guard steps still to go before the guard may sleep at its post.
	 */
	byte sleepDelay;

	/**
	 * Time spent in the current state.
	 */
	final int getTaskTime() {
		return getTimeRemaining();
	}

	/** Whether the job has a time limit, and whether it is done */
	public boolean timeLimited, finished;
	
	/**
	 * Consumed on every hit; the worker goes home when it reaches 0.
	 */
	public byte energy;
	
	
	
/* ====================================================================
 *  Serialization
 * ==================================================================== */
	
	public static final Schema TYPE = new WorkerFactory(Worker.class);
	
	@Override
	public final void write(OutputWriter target) throws IOException {
		super.write(target);
		
		final DataOutputStream o = target.output;
		// The write order must match the read order in load; attempts and energy take one byte
		// each.
		o.writeInt(savedPosition);
		o.write(attempts);
		o.write(energy);
		o.writeBoolean(timeLimited);
		o.writeBoolean(finished);
	}
	
	@Override
	public final void read(InputReader source, int saveVersion) throws IOException {
		super.read(source, saveVersion);
		
		final DataInputStream i = source.input;
		savedPosition = i.readInt();
		attempts = i.readByte();
		energy = i.readByte();
		timeLimited = i.readBoolean();
		finished = i.readBoolean();
	}
	
	@Override
	public final void writeReferences(OutputWriter target) throws IOException {
		super.writeReferences(target);
		target.refs.writeObject(this.target);
	}
	
	@Override
	public final void readReferences(InputReader source, int saveVersion) throws IOException {
		super.readReferences(source, saveVersion);
		target = (PhysicalAgent) source.refs.readObject(PhysicalAgent.class);
	}
	
}
