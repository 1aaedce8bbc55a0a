/*
 * Worker agent that finds, joins and leaves firms through a labor market. When seeking work,
 * followAction offers it on the market of its next traffic node; matches accepts a firm's staff
 * order after quitting any current job. hireFromBin lets the agent in a firm's occupied order with
 * the lowest priority value move to a demand with a higher key. Job, lifetime and skill changes
 * are pushed to its view, and its fields and two references are saved in a fixed order.
 */
package com.quavezo.ruyudeshuiha.agent2;

import app.net.message.ActionSender;
import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.sim.entity.agent.Agent;
import com.quavezo.ruyudeshuiha.remote.message.ActionMessageHandler;
import com.quavezo.ruyudeshuiha.remote.message.StateMessageHandler;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.building.structure.Depot;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Order;
import com.quavezo.ruyudeshuiha.ai.behavior.SeekBehavior;
import com.quavezo.ruyudeshuiha.market.book.DemandBook;
import com.quavezo.ruyudeshuiha.market.book.Offer;
import com.quavezo.ruyudeshuiha.market.book.OrderBook;
import com.quavezo.ruyudeshuiha.market.book.Quote;
import com.quavezo.ruyudeshuiha.engine.server.ServerContext;
import com.quavezo.ruyudeshuiha.traffic.TrafficNode;
import com.quavezo.ruyudeshuiha.traffic.TrafficPartition;

import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import app.util.Diagnostics;
import pka.util.pool.ArrayUtil;
import pka.util.buffer.ShortRingBuffer;

import java.io.IOException;

public abstract class LaborAgent extends Agent implements Offer {
	public static final Schema TYPE_LABOR = new LaborAgentDescriptor(LaborAgent.class);
	public BinFirm job;
	/**
	 * Order the agent fills at its job; cleared together with job in quitEmployer.
	 */
	public Order staffBin;
	protected byte skillLevel = -1;
	/**
	 * True while listed in a market; set by markListed, cleared by markUnlisted or by a match.
	 */
	private boolean hirePaused;
	/**
	 * Kind index into the market arrays and the cell counters.
	 */
	public byte binIndex;

	/**
	 * The quote must be an Order of a live firm. Any current job is quit first; if quitting fails
	 * the quote is refused and nothing changes.
	 */
	@Override
	public final boolean matches(final Quote quote) {
		final Order bin = (Order) quote;
		assert (bin.firm != null);
		assert bin.firm.active : ("Dead firms cannot hire agents!");
		// An agent parked at a Depot never moves to another Depot.
		if (this.job instanceof Depot) {
			if (bin.firm instanceof Depot) {
				return false;
			}
			final BinFirm previousJob = this.job;
			if (!this.quitEmployer()) {
				return false;
			}
		} else if (this.job != null && !this.quitEmployer()) {
			return false;
		}
		assert (this.job == null);
		bin.assign(this);
		// Hired, so no longer listed.
		this.hirePaused = false;
		return true;
	}

	public LaborAgent() {
		this.lifetime = 5;
		this.retryLimit = 2;
	}

	@Override
	public final ActivityMarker createView() {
		return new ActionSender();
	}

	@Override
	public void copyStateTo(StateMessageHandler stateMessageHandler, ServerContext context) {
		super.copyStateTo(stateMessageHandler, context);
		// Sends id, cell and kind index to the handler.
		stateMessageHandler.onTripleField(this.id, this.cell, this.binIndex);
	}

	@Override
	public void onUpdate() {
		super.onUpdate();
		// Pushes the employer id, lifetime and skill to the view.
		this.updateEmployerRef();
		((ActionMessageHandler) this.view).sendByteState(this.lifetime);
		((ActionMessageHandler) this.view).sendByteCommand(this.skillLevel);
	}

	/**
	 * Sends -1 when there is no job, else the firm's id.
	 */
	public final void updateEmployerRef() {
		((ActionMessageHandler) this.view).sendShortCommand((short) (this.job == null ? -1 : this.job.id));
	}

	public final void updateBin() {
		((ActionMessageHandler) this.view).sendByteState(this.lifetime);
	}

	/**
	 * True when there is no job or the job's firm is open, as a Depot that parks its agents is.
	 */
	public boolean isSeekingWork() {
		return this.job == null || this.job.isOpen();
	}

	/**
	 * True while the agent has no job.
	 */
	public boolean isUnassigned() {
		return this.job == null;
	}

	/**
	 * -1 marks no skill.
	 */
	public final boolean hasSkill() {
		return this.skillLevel != -1;
	}

	public final byte getSkill() {
		return this.skillLevel;
	}

	public final void setSkill(byte level) {
		this.skillLevel = level;
		((ActionMessageHandler) this.view).sendByteCommand(level);
	}

	/**
	 * Must run inside a state update, because it calls transition. Returns true after moving the
	 * agent to the first state of traderTask.
	 */
	public final boolean followAction(final SeekBehavior traderTask) {
		// May quit an invalid job, so the checks below can see job as null.
		this.hasValidJob();
		if (!this.isSeekingWork()) {
			// The job here is not open; hasValidJob may have quit it, leaving job null.
			if (this.hasValidJob() || this.job == null) {
				this.hireFromBin();
				this.transition(traderTask.getFirstState(), 0);
				return true;
			}
		} else if (!this.hirePaused) {
			final DemandBook laborMarket = this.getBin();
			if (laborMarket == null) {
				// -268435457 marks a failed search for a firm at this position
				if (this.searchResult == -268435457) {
					this.findOpening();
				}
			} else {
				// The second argument is true when unemployed or when depth exceeds this kind's
				// offers by 3 or more, e.g. depth 10 with 7 offers.
				laborMarket.tryAddOffer(this, this.job == null || laborMarket.depth - laborMarket.offerCounts[this.binIndex] >= 3);
				// If the offer led to a job that is not open, move on at once.
				if (!this.isSeekingWork()) {
					this.transition(traderTask.getFirstState(), 0);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Looks up the nearest firm in the agent's cell; on success stores its position and clears the
	 * current path and path index.
	 */
	public final boolean findOpening() {
		final BinFirm overlayAt = this.world.cells[this.cell].unitTable.nearest(this.position);
		if (overlayAt == null) {
			this.searchResult = -268435457;
			return false;
		}
		this.searchResult = overlayAt.position;
		this.path.count = 0;
		this.pathIndex = 0;
		return true;
	}

	/**
	 * Needs a staff order. Example: if the firm's occupied orders have priorities 2 and 3, only
	 * the holder of 2 may go on; it sorts the demands of its kind, stops at the first key below 3,
	 * and on a match removes that demand and returns true.
	 */
	protected final boolean hireFromBin() {
		if (this.staffBin == null) {
			return false;
		}
		// Only the occupied bin with the lowest priority value of the firm may hire.
		Order highestPriorityBin = null;
		int lowestPriority = Integer.MAX_VALUE;
		for (final Order bin : this.staffBin.firm.staffBins) {
			if (bin.agent != null) {
				// The cast keeps the low 16 bits; on ties the first order found is kept.
				final int priority = (short) bin.priority;
				if (priority < lowestPriority) {
					highestPriorityBin = bin;
					lowestPriority = priority;
				}
			}
		}
		if (highestPriorityBin != this.staffBin) {
			return false;
		}
		final OrderBook laborMarket = this.getBin();
		if (laborMarket == null) {
			return false;
		}
		final int minPriority = this.staffBin.priority + 1;
		final int index = this.getKind();
		final short count = laborMarket.demandCounts[index];
		if (count == 0) {
			return false;
		}
		final Quote[] array = laborMarket.demands[index];
		// The comparator is static and shared, so its origin must be set right before sorting.
		OrderBook.comparator.origin = this.getKey();
		laborMarket.sorter.sort(array, 0, count, OrderBook.comparator);
		for (int j = 0; j < count; ++j) {
			final Quote quote = array[j];
			if (quote.getShortKey() < minPriority) {
				break;
			}
			if (this.matches(quote)) {
				ArrayUtil.swapRemove(array, j, count);
				laborMarket.demandCounts[index]--;
				return true;
			}
		}
		return false;
	}

	/**
	 * Kind equals binIndex, which indexes demandCounts and demands.
	 */
	@Override
	public final int getKind() {
		return this.binIndex;
	}

	@Override
	public final void markListed() {
		this.hirePaused = true;
	}

	@Override
	public final void markUnlisted() {
		this.hirePaused = false;
	}

	/**
	 * Decrements this kind's count at the head slot of the cell's ring buffer.
	 */
	@Override
	public void deactivate() {
		super.deactivate();
		final ShortRingBuffer shortRingBuffer = this.world.cells[this.cell].counters.fixed[this.binIndex];
		final short[] slots = shortRingBuffer.slots;
		final int head = shortRingBuffer.head;
		--slots[head];
	}

	/**
	 * Withdraws a listed offer from every active partition of the cell, then runs onJobRemoved and
	 * frees the staff order, marking it inactive.
	 */
	@Override
	public void clearActive() {
		super.clearActive();
		if (this.hirePaused) {
			final TrafficPartition[] nodes = this.world.cells[this.cell].boardData.partitions;
			for (int i = 0; i < nodes.length; ++i) {
				final TrafficPartition trafficPartition;
				if ((trafficPartition = nodes[i]).active) {
					trafficPartition.laborMarket.removeOffer(this);
				}
			}
		}
		if (this.staffBin != null) {
			this.onJobRemoved(this.job);
			final Order staffBin = this.staffBin;
			assert (staffBin.agent == this);
			staffBin.active = false;
			staffBin.agent = null;
		}
	}

	/**
	 * Null when there is no next traffic node.
	 */
	public final DemandBook getBin() {
		final TrafficNode nextNode;
		return ((nextNode = this.findNextNode()) == null) ? null : nextNode.getPartition(this.world).laborMarket;
	}

	/**
	 * Requires a staff order. While parked in its firm the agent must turn to a free direction,
	 * and if that fails it keeps the job and returns false. On success it clears the order, the
	 * job and the employer id sent to the client.
	 */
	public final boolean quitEmployer() {
		assert (this.staffBin != null);
		if (this.staffBin.parking && !this.turnToFreeDirection()) {
			final String s = "LaborAgent.quitEmployer() move-to-exit failed: " + this;
			return false;
		}
		final Order staffBin = this.staffBin;
		assert (staffBin.agent == this && !staffBin.parking) : (staffBin + " AGENT: " + this);
		staffBin.agent = null;
		// onJobRemoved sees the firm before job is cleared.
		this.onJobRemoved(this.job);
		this.staffBin = null;
		this.job = null;
		this.updateEmployerRef();
		return true;
	}

	protected void onJobRemoved(final BinFirm firm) {
		assert (firm != null);
	}

	/**
	 * A job is valid while its firm is active and its rank is not -2; otherwise the agent tries to
	 * quit, and false is returned even if quitting fails.
	 */
	public final boolean hasValidJob() {
		if (this.job != null) {
			if (this.job.active && this.job.rank != -2) {
				return true;
			}
			final BinFirm job = this.job;
			this.quitEmployer();
		}
		return false;
	}

	/**
	 * Returns chooseAction's marker for the current job; if there is none, quits the employer and
	 * returns the given marker.
	 */
	public final ActivityMarker pickWork(ActivityMarker activityMarker) {
		final ActivityMarker chooseAction;
		if ((chooseAction = this.chooseAction(this.job, null)) != null) {
			activityMarker = chooseAction;
		} else {
			this.quitEmployer();
		}
		return activityMarker;
	}

	/**
	 * Every labor agent offers under key 1.
	 */
	@Override
	public final short getShortKey() {
		return 1;
	}

	@Override
	public String toString() {
		return super.toString() + " staffBin:" + Diagnostics.identityString(this.staffBin);
	}

	/**
	 * Lifetime stops falling at -2. From 5, five calls return true (4 down to 0), the sixth
	 * returns false at -1, and later calls stay at -2.
	 */
	public final boolean tickLifetime() {
		if (this.lifetime > -2) {
			--this.lifetime;
		}
		this.updateBin();
		return this.lifetime >= 0;
	}

	/**
	 * Delegates to the current state; the base State gives -1.
	 */
	public final byte getPriority() {
		return this.state3.getPriority(this);
	}

	/**
	 * Order must match read: kind, listed flag, skill, after the Agent fields.
	 */
	@Override
	public void write(final OutputWriter outputWriter) throws IOException {
		super.write(outputWriter);
		outputWriter.output.write(this.binIndex);
		outputWriter.output.writeBoolean(this.hirePaused);
		outputWriter.output.write(this.skillLevel);
	}

	@Override
	public void read(final InputReader inputReader, final int n) throws IOException {
		super.read(inputReader, n);
		this.binIndex = inputReader.input.readByte();
		this.hirePaused = inputReader.input.readBoolean();
		this.skillLevel = inputReader.input.readByte();
	}

	/**
	 * Job then staff order; readReferences reads them back in that order.
	 */
	@Override
	public void writeReferences(final OutputWriter outputWriter) throws IOException {
		super.writeReferences(outputWriter);
		outputWriter.refs.writeObject(this.job);
		outputWriter.refs.writeObject(this.staffBin);
	}

	@Override
	public void readReferences(final InputReader inputReader, final int n) throws IOException {
		super.readReferences(inputReader, n);
		this.job = (BinFirm) inputReader.refs.readObject(BinFirm.class);
		this.staffBin = (Order) inputReader.refs.readObject(Order.class);
	}
}
