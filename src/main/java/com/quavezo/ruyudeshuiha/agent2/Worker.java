package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.core.behavior.action.Action;
import com.quavezo.ruyudeshuiha.core.behavior.activity.common.Activity;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityConstants;
import com.quavezo.ruyudeshuiha.core.behavior.activity.common.ActivityKind;
import com.quavezo.ruyudeshuiha.core.view.unit.WorkerView;
import com.quavezo.ruyudeshuiha.game.entity.Entity;
import com.quavezo.ruyudeshuiha.game.entity.ai.Behavior;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.game.entity.building.kind.Site;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.ai.RoadTileFilter;
import com.quavezo.ruyudeshuiha.game.job.JobFinder;
import com.quavezo.ruyudeshuiha.game.job.query.JobQuery;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import com.quavezo.ruyudeshuiha.game.map.Tile;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import pka.android.engine.util.Grid;
import pka.android.util.RandomUtil;
import pka.io.Schema;
import pka.persist.stream.SaveReader;
import pka.persist.stream.SaveWriter;

/**
 * A worker that looks for a target, walks to it and then either hands a completed site
 * to the world or attacks the target, spending one point of energy per hit.
 */
public class Worker extends LaborAgent {
	
	/**
	 * Package-private so WorkerRestBehavior can compare against it and return it.
	 */
	static final Activity guardAction = ActivityKind.GUARD.activity;
	private static final Activity fightActivity = ActivityKind.FIGHT.activity;
	
	
	@Override
	public final void onUpdate() {
		super.onUpdate();
		((WorkerView) view).showEnergy(energy);
	}
	
	@Override
	public final void reset() {
		super.reset();
		setBehavior(WorkerState.FindingEmployer);
	}
	
	// -268435457 marks that no position is saved
	public int savedPosition = -268435457;
	public byte attempts = 0;
	Entity target;
	
	/**
	 * followingChange is true when switching because of contact; the new target is then not sent
	 * onStep, since Worker.onStep calls considerNewTarget and two workers would keep calling back
	 * into each other.
	 */
	private void setTarget(Entity e, boolean followingChange) {
		// Gives up the claim on the previous target before replacing it.
		if (target != null) target.pursuerCount--;
		target = e;
		if (!followingChange) e.onStep(this);
		
		// Restarts movement and waiting so the walk heads for the new target.
		route.progress = 0;
		waitTicks = 0;
		// Sets ENGAGE only when not already engaged, so an ongoing engage is not restarted.
		if (currentAction != AgentActions.ENGAGE)
			setAction(AgentActions.ENGAGE);
	}
	
	public final void assignTarget(Entity e) {
		// An explicit assignment drops the saved post and the failed-search count.
		savedPosition = -268435457;
		attempts = 0;
		setTarget(e, false);
	}
	
	public final Action currentNode() {
		if (needsRefresh())
			refresh();
		
		// Job searching cycle
		if (target == null) {
			assert target == null;
			
			final JobFinder finder = world.map.finder;
			final TileMap cc = world.map;
			final int vision = this.position;
			final JobQuery coord = finder.query;
			final Player player = world.players[cell];
			final int jobPriority = 2;
			// The query object is shared, so its stale result and fields are overwritten before
			// every search.
			coord.result = null;
			coord.playerPriority = player.priority;
			coord.origin = vision;
			coord.jobPriority = jobPriority;
			
			cc.search(vision, coord);
			
			Entity e = finder.query.result;
			if (e != null)
				this.setTarget(e, false);
			
			// fall back to a building of another owner at the saved position
			if (target == null) {
				final Building temp = world.map.buildingAt(this.savedPosition);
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
					if (world.isInEnemyZone(this.position, this.cell)) {
						// Picks the other side: side 1 alerts player 2, any other side alerts
						// player 1.
						Player opponent = world.players[this.cell != 1 ? 1 : 2];
						int pos = this.position;
						opponent.notifyIntruder(pos);
						
						this.attempts--;
					}
					// step onto a passable neighbour owned by this worker's side
					for (byte dir = 0; dir < 4; dir++) {
						final int neighbour = this.position + Grid.DIRECTION_OFFSETS[dir];
						if (world.map.isPassable(neighbour) && world.map.isOwnedBy(neighbour, cell))
							return moveInDirection(dir, this.position, pathMode);
					}
				}
				
				if (savedPosition == position) return standStill();
				else return moveTo(savedPosition);
			} else this.attempts = 0;
		}
		// A target is set; decide whether to walk, hand over the site or attack.
		assert target != null;
		// A Site is ready to hand over only once its damage equals its durability.
		final boolean isBuilding = this.target instanceof Site && target.damage == target.durability;
		int requiredRadius = 2;
		
		Tile cellAgent = this.world.map.tileAt(this.position);
		// Standing on a tile with a non-walkable object, the worker keeps closing in on the
		// target's own tile instead of acting from range.
		if (!isBuilding && cellAgent.object != null && !cellAgent.object.isWalkable()) {
			if (this.target.position == this.position) return standStill();
			else return moveTo(target.position);
		}
		// Reach is 1 for a handover, 3 against a building and 2 for any other target.
		if (isBuilding) requiredRadius = 1;
		else if (this.target instanceof Building)
			requiredRadius = 3;
		
		if (Grid.distance(this.position, target.getTile()) > requiredRadius) return moveTo(target.position);
		
		Action node;
		// performed action if reachable
		if (isBuilding) {
			world.captureSite((Site) this.target, this);
			this.target = null;
			node = ActivityConstants.NONE;
		} else {
			int damage = RoadTileFilter.estimateCost(this, target);
			// A hit is critical with probability 0.75.
			boolean critical = RandomUtil.random.nextDouble() < 0.75;
			((WorkerView) view).showDamage(damage, target.side, critical);
			this.target.tryMove(this, damage, critical);
			// Each hit costs one energy, so a hit needs at least one point left.
			assert energy > 0;
			
			energy--;
			((WorkerView) view).showEnergy(energy);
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
			--target.pursuerCount;
			target = null;
		}
		// Restarts the route only when a saved post exists to walk back to.
		if (savedPosition != -268435457) {
			route.progress = 0;
			waitTicks = 0;
		}
	}
	
	@Override
	public final void onStep(Entity entity) {
		if (active)
			considerNewTarget(entity);
	}
	
	@Override
	public final boolean tryMove(Entity contactingTarget, int lineIndex, boolean suppressOld) {
		considerNewTarget(contactingTarget);
		return super.tryMove(contactingTarget, lineIndex, suppressOld);
	}
	
	/**
	 * Switches to the given worker while energy is left, unless the current target is at least as close.
	 */
	private void considerNewTarget(Entity entity) {
		// Only workers are considered, and only while this worker has energy left.
		if (!((entity instanceof Worker) && this.energy > 0)) return;
		// On equal distance the current target is kept.
		if (this.target != null && Grid.distance(this.position, entity.getTile()) >= Grid.distance(this.position, target.getTile())) return;
		
		this.setTarget(entity, true);
	}
	
	
	/** Whether the worker is active, idle and has energy left. */
	public final boolean hasEnergyForWork() {
		return active && currentAction == AgentActions.IDLE && energy > 0;
	}
	
	@Override
	public final boolean isFixed() {
		return true;
	}
	
	
	@Override
	public final Behavior stateFromName(String name) {
		// The name must match a WorkerState constant; valueOf throws IllegalArgumentException
		// otherwise.
		return WorkerState.valueOf(name).behavior;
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
	
	public static final Schema TYPE6 = new WorkerFactory(Worker.class);
	
	@Override
	public final void save(SaveWriter target) throws IOException {
		super.save(target);
		
		final DataOutputStream o = target.out;
		// The write order must match the read order in load; attempts and energy take one byte
		// each.
		o.writeInt(savedPosition);
		o.write(attempts);
		o.write(energy);
		o.writeBoolean(timeLimited);
		o.writeBoolean(finished);
	}
	
	@Override
	public final void load(SaveReader source, int saveVersion) throws IOException {
		super.load(source, saveVersion);
		
		final DataInputStream i = source.in;
		savedPosition = i.readInt();
		attempts = i.readByte();
		energy = i.readByte();
		timeLimited = i.readBoolean();
		finished = i.readBoolean();
	}
	
	@Override
	public final void saveLinks(SaveWriter target) throws IOException {
		super.saveLinks(target);
		target.refs.write(this.target);
	}
	
	@Override
	public final void loadLinks(SaveReader source, int saveVersion) throws IOException {
		super.loadLinks(source, saveVersion);
		target = (Entity) source.refs.read(Entity.class);
	}
	
}
