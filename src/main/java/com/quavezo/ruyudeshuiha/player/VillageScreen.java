/*
 * Handles one side's map commands, sent as MapCommandListener callbacks, and reports results to
 * the client through view2. Each handler resolves ids through getUnit, getBuilding or
 * getBuildingAs, which reject missing, foreign or wrongly typed agents with LevelException. view2
 * can only send after copyStateTo has given it this player's id, the message table and this side's
 * queue. onWakeup runs every 500 ticks: it checks whether the game has ended and updates the
 * advisor hints. The finished and pendingValue fields are saved after the superclass state and
 * must be read back in the same order.
 */
package com.quavezo.ruyudeshuiha.player;

import app.net.message.ControlSender;

import com.quavezo.ruyudeshuiha.AppConfig;
import com.quavezo.ruyudeshuiha.MainMenuScreen;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.game.commodity.CommodityType;
import com.quavezo.ruyudeshuiha.remote.MessageRegistry;
import com.quavezo.ruyudeshuiha.remote.handler.MapCommandListener;
import com.quavezo.ruyudeshuiha.remote.message.StateMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.ValueMessageHandler;
import com.quavezo.ruyudeshuiha.roads.walk.RoadWalker;
import com.quavezo.ruyudeshuiha.tiles.Keyed;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.agent.PhysicalAgent;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.structure.Depot;
import com.quavezo.ruyudeshuiha.building.structure.SlotScheduler;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Order;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Reservation;
import app.serial.graph.Slot;
import com.quavezo.ruyudeshuiha.advisor.Advisor;
import com.quavezo.ruyudeshuiha.advisor.LowStorageHint;
import com.quavezo.ruyudeshuiha.advisor.MaintenanceHint;
import com.quavezo.ruyudeshuiha.advisor.Placement;
import com.quavezo.ruyudeshuiha.advisor.TransportHint;
import com.quavezo.ruyudeshuiha.agent2.Worker;
import com.quavezo.ruyudeshuiha.c.error.GameException;
import com.quavezo.ruyudeshuiha.c.error.LevelException;
import com.quavezo.ruyudeshuiha.c.level.Tile;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;
import com.quavezo.ruyudeshuiha.engine.server.ServerContext;
import com.quavezo.ruyudeshuiha.engine.server.ServerMessageSender;

import java.io.IOException;

import pka.android.util.Directions;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.util.ai.search.grid.GridPath;

public class VillageScreen extends Player implements MapCommandListener {

	/**
	 * Five rows of six values, chosen by pieceSlot in getTileValues, so pieceSlot must be 0 to 4
	 * when that method is called.
	 */
	private static final short[][] levelCosts = {
		{ 40, 2, 2, 3, 2, 2 },
		{ 50, 3, 3, 4, 3, 3 },
		{ 50, 4, 4, 6, 4, 4 },
		{ 50, 10, 10, 10, 10, 10 },
		{ 50, 15, 15, 15, 15, 15 },
	};

	@Override
	protected short[] getTileIds() {
		// Picks a ten-entry row of levelRewards by the same pieceSlot index that getTileValues
		// uses.
		return levelRewards[pieceSlot];
	}

	@Override
	protected short[] getTileValues() {
		return levelCosts[pieceSlot];
	}

	private static final short[][] levelRewards = {
		{ 10, 0, 20, 0, 0, 0, 0, 0, 0, 0 },
		{ 15, 5, 30, 5, 5, 5, 5, 5, 5, 5 },
		{ 20, 10, 40, 10, 10, 10, 10, 10, 10, 10 },
		{ 30, 15, 50, 20, 20, 20, 20, 20, 20, 20 },
		{ 40, 20, 60, 30, 30, 30, 30, 30, 30, 30 },
	};

	/**
	 * Every handler that answers the client writes through this handler.
	 */
	public final transient ValueMessageHandler view2;

	/**
	 * Set only by setFinished, and never cleared, so the end-of-game check in onWakeup fires at
	 * most once; it is saved with the player.
	 */
	private boolean finished;
	/**
	 * Starts at -268435457; this class only saves and restores it.
	 */
	private int pendingValue;

	public transient Advisor[] hints;
	/** Tracks repeated moves towards the same cell for the wrong-way hint. */
	private transient Placement routeTracker;

	
	/**
	 * view2 is created before the hints, and the tracker gets this player so it can later reach
	 * world.clock and view2.
	 */
	public VillageScreen() {
		this.finished = false;
		this.pendingValue = -268435457;
		this.view2 = createModel();
		this.hints = new Advisor[] {
				new LowStorageHint(Commodities.woodType, R.string.hint_lowstorage_out_wood),
				new LowStorageHint(Commodities.cementType, R.string.hint_lowstorage_out_cement),
				new MaintenanceHint(),
				new TransportHint(),
		};
		this.routeTracker = new Placement(this);
		// Each hint gets its city link here, because none is passed to its constructor.
		for (Advisor hint : hints) {
			hint.city = this;
		}
	}

	/**
	 * copyStateTo casts whatever this returns to ServerMessageSender.
	 */
	protected ValueMessageHandler createModel() {
		return new ControlSender();
	}

	@Override
	public void copyStateTo(StateMessageHandler view, ServerContext con) {
		// The sender fields are all assigned before the first send below.
		super.copyStateTo(view, con);

		// This needs createModel to return a ServerMessageSender, otherwise the cast throws
		// ClassCastException.
		final ServerMessageSender view1 = (ServerMessageSender) view2;
		final short id1 = this.id;
		final MessageRegistry msgReg = con.owner.messages;
		final AnimationTimer out1 = con.queues[side];

		view1.sequenceId = id1;
		view1.messageTable = msgReg;
		view1.sender = out1;
		view2.sendLevelPacket(moveRemainder);
		if (home != null) {
			refreshStock();
		}
	}
	
	/**
	 * Needs a non-null home; both callers check this first. Every commodity amount goes out
	 * through sendTagAmount, and then wood and cement are sent again through sendByteIntAlt.
	 */
	private void refreshStock() {
		for (CommodityType t : Commodities.all) {
			view2.sendTagAmount(t.id, home.stock.stock[t.id]);
		}
		view2.sendByteIntAlt(Commodities.woodType.id, home.stock.stock[Commodities.woodType.id]);
		view2.sendByteIntAlt(Commodities.cementType.id, home.stock.stock[Commodities.cementType.id]);
	}

	@Override
	public void handleEvent(Tile map) {
		restore(map);
	}

	@Override
	public final void attach(byte id, Simulation sim) {
		super.attach(id, sim);
	}

	@Override
	public void onWakeup(int start, int end) {
		// end condition
		if (!this.finished) {
			// The opponent is checked first, so if both sides have no piece slot (-1) and no home,
			// this side is reported as the winner.
			if (opponent().pieceSlot == -1 && opponent().home == null) {
				setFinished(true);
				world.observer.dispatchEntities();
			} else if (this.pieceSlot == -1 && this.home == null) {
				setFinished(false);
				world.observer.dispatchEntities();
			}
		}
		
		for (Advisor hint : hints) {
			hint.update();
		}
		// Rescheduling on every call keeps the check and the hint updates running every 500 ticks.
		scheduleWakeup(500);
	}

	/**
	 * The flag sent to the client is the win/loss value, but finished becomes true in both cases.
	 */
	private void setFinished(boolean value) {
		view2.sendFlag(value);
		this.finished = true;
		// && binds tighter than ||, so a win sets restartPending when the world is not randomized
		// and has seed 1, or when the seed is 9 whatever randomized is; a randomized world with
		// seed 1 does not set it.
		if (value && (world.randomized == false && world.seed == 1 || world.seed == 9)) {
			MainMenuScreen.restartPending = true;
		}
	}

	@Override
	public final void onShortE(short id) {
		// Resolves id in order: this player, then the opponent (only with debugEnabled), then a
		// unit of this side through getUnit, which throws if none matches.
		if (id == this.id) {
			lock();
		} else if (AppConfig.debugEnabled && id == opponent().id) {
			opponent().lock();
		} else {
			getUnit(id).lock();
		}
	}

	@Override
	public final void onShortMessage(short id) {
		// Resolves id in the same order as onShortE, but unlocks instead of locking.
		if (id == this.id) {
			unlock();
		} else if (AppConfig.debugEnabled && id == opponent().id) {
			opponent().unlock();
		} else {
			getUnit(id).unlock();
		}
	}

	@Override
	public final void onGridPath(GridPath path) {
		view2.sendBoolean(claimPath(path));
	}

	@Override
	public final void onShortByte(short id, byte radius) {
		// Throws LevelException unless id names a BinFirm on this side.
		BinFirm siteScheduler = getBuilding(id);
		if (siteScheduler.active) {
			// -10 is not a level: it sets rankFlag. Any real level clears rankFlag first. Inactive
			// buildings ignore both.
			if (radius == -10) {
				siteScheduler.rankFlag = true;
			} else {
				if (siteScheduler.rankFlag) {
					siteScheduler.rankFlag = false;
				}
				siteScheduler.setLevel(radius);
			}
		}
	}

	@Override
	public final void onShortCommandB(short id) {
		// Only visible units are deactivated; getUnit still throws for a bad id.
		if (getUnit(id).isVisible()) {
			getUnit(id).deactivate();
		}
	}

	@Override
	public final void onShortC(short id) {
		BinFirm siteScheduler = getBuilding(id);
		// Converts only a building whose progress is exactly 0; other values are ignored.
		if (siteScheduler.progress == 0) {
			world.convert(siteScheduler);
		}
	}

	@Override
	public final void onIntByteB(int startPos, byte value) {
		// If startPos cannot join the road, nothing changes. Mode 2 marks from the start; mode 1
		// marks from the walk's last cell; mode 3 sets direction -2 on every walked cell and marks
		// the two ends; any other value unmarks.
		RoadWalker tmap = new RoadWalker(boardData);
		if (!tmap.tryConnect(startPos)) {
			return;
		}
		// -268435457 marks the end of the walk
		if (value == 2) {
			tmap.markAll();
		} else if (value == 1) {
			tmap.begin();
			while (tmap.next() != -268435457);
			tmap.current = tmap.cursor;
			tmap.dir = tmap.cursorDir;
			tmap.markAll();
		} else if (value == 3) {
			tmap.begin();
			int pos = -268435457;
			while (true) {
				int k = tmap.next();
				if (k == -268435457) {
					break;
				}
				tmap.map.setDirection(k, (byte) -2);
				pos = k;
			}
			// The update bracket groups the two path marks, at the start cell and at the last
			// walked cell, into one board update.
			tmap.map.beginUpdate();
			tmap.map.markPath(tmap.current);
			tmap.map.markPath(pos);
			tmap.map.endUpdate();
			return;
		} else {
			tmap.unmarkAll();
		}
	}
	
	@Override
	public final void onShortBytePairB(short id, byte index, byte quantity) {
		((Depot) getBuildingAs(id, Depot.class)).computeBinPosition(index, quantity);
	}
	
	@Override
	public final void onShortCommandA(short id) {
		for (Reservation res : getBuilding(id).inboundBins) {
			// Only reservations in state 5 move to 6; all other states are left as they are.
			if (res.state == 5) {
				res.state = 6;
			}
		}
	}
	
	@Override
	public final void onShortBytePair(short id, byte binType, byte shareBoughtAtStorage) {
		((SlotScheduler) getBuildingAs(id, SlotScheduler.class)).computeBinPosition(binType, shareBoughtAtStorage);
	}

	/**
	 * Demolishes this side's road at the cell, refunding the step.
	 */
	@Override
	public final void onIntCommand(int cell) {
		onValue(cell);
	}

	@Override
	public final void onIntC(int cell) {
		// The sum is sent back paired with the cell it was asked for.
		int ss = sumPagerData(cell);
		view2.sendIntPair(cell, ss);
	}

	@Override
	public final void onIntPairFlag(int start, int end, boolean npc) {
		dispatchAttack(start, end, npc);
	}

	@Override
	public final void onShortD(short id) {
		PhysicalAgent unit = getUnit(id);
		// A unit that is not a Worker is ignored without an error.
		if (unit instanceof Worker) {
			((Worker) unit).finished = true;
		}
	}

	@Override
	public final void onIntBytePair(int cellIndex, final byte site, byte rotation) {
		// The site byte indexes ALL_SITES directly, so a value outside it throws
		// ArrayIndexOutOfBoundsException before the placement check.
		Site type = Sites.ALL_SITES[site];
		if (!canPlace(type, cellIndex, rotation)) {
			throw new GameException();
		}
		// The reply tells the client whether createRoute built a route (non-null).
		view2.sendAmountFlag(cellIndex, createRoute(type, cellIndex, rotation) != null);
	}

	@Override
	public final void onIntByte(int cellIndex, final byte rotation) {
		// This command always places Sites.BASE, and the stock is resent once a home exists.
		if (!canPlace(Sites.BASE, cellIndex, rotation)) {
			throw new GameException();
		}
		applyTileUpdate(cellIndex, rotation);
		if (home != null) {
			refreshStock();
		}
	}

	@Override
	public final void onEmptyA() {
		// Opens updates on both boards; onEmptyB closes them in the reverse order, so the two
		// calls must come in pairs.
		boardData.beginUpdate();
		opponent().boardData.beginUpdate();
	}

	@Override
	public final void onEmptyB() {
		boardData.endUpdate();
		opponent().boardData.endUpdate();
	}

	@Override
	public final void onEmptyC() {
		// Refills seven commodity types, and then may hire staff for the home.
		refill(Commodities.woodType.id);
		refill(Commodities.cementType.id);
		refill(Commodities.ammunitionType.id);
		refill(Commodities.plantType.id);
		refill(Commodities.fuelType.id);
		refill(Commodities.steelType.id);
		refill(Commodities.semiconductorType.id);
		if (home != null) {
			BinFirm building = home;
			int length = 0;
			int occupied = 0;
			if (building.staffBins != null) {
				length = building.staffBins.length;
				for (Order slot : building.staffBins) {
					if (slot.agent != null) {
						occupied++;
					}
				}
			}
			// more than 10 free slots
			if (length - occupied > 10) {
				home.hireStaff((byte) 5, 4);
			}
		}
	}

	/**
	 * Throws LevelException for an empty entry, a non-PhysicalAgent, or another side's unit; with
	 * debugEnabled, other sides' units are allowed.
	 */
	private PhysicalAgent getUnit(short id) {
		try {
			PhysicalAgent unit = (PhysicalAgent) world.agents[id];
			if (unit == null) {
				throw new LevelException("null");
			}
			if (this.side != unit.cell && !AppConfig.debugEnabled) {
				throw new LevelException("wrong player");
			}
			return unit;
		} catch (ClassCastException e) {
			throw new LevelException("wrong class");
		}
	}

	/**
	 * Same checks as getUnit for BinFirm, but the side check here is kept even with debugEnabled.
	 */
	private BinFirm getBuilding(short id) {
		try {
			BinFirm unit = (BinFirm) world.agents[id];
			if (unit == null) {
				throw new LevelException("null");
			}
			if (this.side != unit.cell) {
				throw new LevelException("wrong player");
			}
			return unit;
		} catch (ClassCastException e) {
			throw new LevelException("wrong class");
		}
	}

	private BinFirm getBuildingAs(short id, Class interf) {
		BinFirm building = getBuilding(id);
		try {
			// Class.cast rejects a building that is not an instance of interf, and that is
			// reported as LevelException.
			return (BinFirm) interf.cast(building);
		} catch (ClassCastException e) {
			throw new LevelException("wrong class");
		}
	}

	@Override
	public final void addSteps(int steps) {
		super.addSteps(steps);
		// Resends moveRemainder after the superclass has applied the steps.
		view2.sendLevelPacket(moveRemainder);
	}

	private void postMessage(int stringId, Keyed k, boolean leftIcon) {
		view2.sendIntIntBoolean(stringId, k.getKey(), leftIcon);
	}

	@Override
	public void onBegin(PhysicalAgent source, PhysicalAgent target) {
		// Only attacks from buildings produce a message; other sources are ignored.
		if (source instanceof Building) {
			postMessage(R.string.msg_attack_start, source, true);
		}
	}

	@Override
	public final void onCellChanged(int cell) {
		view2.sendIntIntBoolean(R.string.msg_attack_road, cell, true);
	}

	@Override
	public final void onAttackWon(BinFirm obj) {
		postMessage(R.string.msg_attack_won, obj, false);
	}

	@Override
	public final void onAttackLost(BinFirm obj) {
		postMessage(R.string.msg_attack_lost, obj, false);
	}

	@Override
	public final void addCounter(byte counter, int value) {
		super.addCounter(counter, value);
		// Each counter change is echoed to the client after the superclass records it.
		view2.sendByteInt(counter, value);
	}

	/**
	 * Sends warning to user when he navigates into wrong tile.
	 */
	@Override
	public final void onCellStateChanged(int cell, byte tile) {
		Placement tracker = routeTracker;
		// The target is cell plus the packed offset for direction tile. For a repeated target with
		// since 2000 and clock 3500, elapsed is 1500, so the hint is sent and since becomes -1,
		// which blocks further hints for that target; a different target replaces it only once
		// elapsed exceeds 10000.
		int target = Directions.PACKED_DIRS4[tile] + cell;
		int elapsed = tracker.owner.world.clock - tracker.since;
		if (tracker.lastCell == target) {
			if (tracker.since != -1) {
				if (elapsed > 10000) {
					tracker.since = tracker.owner.world.clock;
				} else if (elapsed > 1000) {
					tracker.owner.view2.sendIntIntBoolean(R.string.hint_wrongwaycut, target, false);
					tracker.since = -1;
				}
			}
		} else if (elapsed > 10000) {
			tracker.since = tracker.owner.world.clock;
			tracker.lastCell = target;
		}
	}

	@Override
	public final void onCounterChanged(byte counter, int value) {
		view2.sendByteIntAlt(counter, value);
	}

	/* factory */

	public static final Schema factory = new VillageFactory(VillageScreen.class);


	// io


	@Override
	public void write(OutputWriter output) throws IOException {
		// Own fields follow the superclass data in this order, and read relies on that order.
		super.write(output);

		output.output.writeBoolean(this.finished);
		output.output.writeInt(this.pendingValue);
	}

	@Override
	public void read(InputReader input, int schemaVersion) throws IOException {
		super.read(input, schemaVersion);

		// Reads in the same order that write uses, after the superclass data.
		this.finished = input.input.readBoolean();
		this.pendingValue = input.input.readInt();
	}

	@Override
	public void writeReferences(OutputWriter output) throws IOException {
		super.writeReferences(output);
	}

	@Override
	public void readReferences(InputReader input, int schemaVersion) throws IOException {
		super.readReferences(input, schemaVersion);
	}

}
