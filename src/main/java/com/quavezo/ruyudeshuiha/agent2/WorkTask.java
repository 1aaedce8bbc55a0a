/*
 * Agent that carries commodities between sites using the order book of the partition around its
 * next traffic node. In the Deciding state currentNode gives back anything still held, then either
 * commits a carried commodity to a demand or claims the best offer through findNextPickup; the
 * travel handlers walk the agent over, and finishLoad and finishUnload each wait for a
 * timeRemaining of 200 before moving goods. onChange, deactivate and the reference save keep
 * pendingLoad and loadedCargo in step with the book.
 */
package com.quavezo.ruyudeshuiha.agent2;

import com.quavezo.ruyudeshuiha.engine.activity.flow.step.CommonSteps;
import com.quavezo.ruyudeshuiha.model.worker.marker.ActivityMarker;
import com.quavezo.ruyudeshuiha.tiles.ResultCallback;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.engine.ChangeListener;
import com.quavezo.ruyudeshuiha.building.Building;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.structure.Depot;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Claim;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Reservation;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Order;
import com.quavezo.ruyudeshuiha.agent.state.State;
import com.quavezo.ruyudeshuiha.market.book.Offer;
import com.quavezo.ruyudeshuiha.market.book.Quote;
import com.quavezo.ruyudeshuiha.market.book.StrictOrderBook;
import com.quavezo.ruyudeshuiha.traffic.TrafficNode;
import java.io.IOException;
import pka.android.util.Directions;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class WorkTask extends LaborAgent implements ChangeListener {
    public static final Schema TYPE = new WorkTaskType(WorkTask.class);

    /**
     * Claim on an offer, set by findNextPickup; finishLoad swaps it for its reservation.
     */
    Claim pendingLoad;
    /**
     * Reservation being delivered, taken from a demand in currentNode or from the claim in
     * finishLoad; cleared on unload or cancel.
     */
    Reservation loadedCargo;

    public WorkTask() {}

    @Override
    public final void reset() {
        super.reset();
        setWorld(WorkState.FindingEmployer);
    }

    /**
     * Succeeds at once when the depot is already the job. Otherwise quitEmployer is called only if
     * a staffBin is held, and must return true before the depot's orders are scanned; false means
     * no free order or no release.
     */
    protected final boolean tryAttachOrder(Depot depot) {
        boolean success = false;
        if (depot == job) {
            success = true;
        } else if (staffBin == null || quitEmployer()) {
            // take the first staff position that is neither occupied nor reserved
            for (Order slot : depot.staffBins) {
                if (slot.agent == null && !slot.listed) {
                    slot.assign(this);
                    success = true;
                    break;
                }
            }
        }
        return success;
    }

    @Override
    public final boolean isSeekingWork() {
        return job == null;
    }

    /**
     * Returns null when inactive or without a market. Otherwise scores each commodity that has
     * offers, takes the best offer of the top commodity and removes it from the book.
     */
    private Claim findNextPickup() {
        Claim claim;
        if (!active) {
            claim = null;
        } else {
            final StrictOrderBook storage = getCargoStorage();
            if (storage == null) {
                claim = null;
            } else {
                final int cell = getKey();
                int bestScore = -1;
                byte bestCom = -1;
                // The extra demand slot at index levels accepts any commodity, so while it holds
                // demands every commodity with offers qualifies even without a demand of its own.
                final boolean loadBrown = storage.demandCounts[storage.levels] > 0;
                // pick the commodity whose best offer or demand scores highest
                for (byte i = 0; i < storage.levels; i++) {
                    final byte com = (byte) (i % storage.levels);
                    if (storage.offerCounts[com] != 0 && (loadBrown || storage.demandCounts[com] != 0)) {
                        int offerValue = -1;
                        final Offer[] offers = storage.offers[com];
                        final short offersCount = storage.offerCounts[com];

                        for (int k = 0; k < offersCount; k++) {
                            short value = offers[k].getShortKey();
                            if (offers[k].getKey() == cell) {
                                // Offers at the agent's own cell get a bonus of 3: a value 5 there
                                // scores 8 and beats a 7 elsewhere. The bonus only decides which
                                // commodity wins, not which offer is taken below.
                                value += 3;
                            }
                            if (value > offerValue) {
                                offerValue = value;
                            }
                        }
                        short quoteValue = -1;
                        final Quote[] quotes = storage.demands[com];
                        final short quotesCount = storage.demandCounts[com];

                        for (int k = 0; k < quotesCount; k++) {
                            short value = quotes[k].getShortKey();
                            if (value > quoteValue) {
                                quoteValue = value;
                            }
                        }
                        // Ties keep the lower commodity index, since only a strictly higher score
                        // replaces the best.
                        final int commodityScore = Math.max(offerValue, quoteValue);
                        if (commodityScore > bestScore) {
                            bestScore = commodityScore;
                            bestCom = com;
                        }
                    }
                }
                Offer offer = null;
                if (bestCom != -1) {
                    // best offer of that commodity, the nearest one on equal value
                    short bestValue = -10000;
                    int bestIndex = -1;
                    int bestDistance = 1000000;
                    final Offer[] matchingOffers = storage.offers[bestCom];
                    final short offersCount = storage.offerCounts[bestCom];

                    for (int k = 0; k < offersCount; k++) {
                        final short value = matchingOffers[k].getShortKey();
                        if (value > bestValue) {
                            bestIndex = k;
                            bestValue = value;
                            bestDistance = Directions.manhattanDistance(cell, matchingOffers[k].getKey());
                        } else if (value == bestValue) {
                            final int distance = Directions.manhattanDistance(cell, matchingOffers[k].getKey());
                            if (distance < bestDistance) {
                                bestIndex = k;
                                bestDistance = distance;
                            }
                        }
                    }
                    offer = storage.offers[bestCom][bestIndex];
                    // The chosen offer must match in the book; it is then removed from its offer
                    // list so later searches no longer see it.
                    if (!storage.matchOffer(offer)) {
                        throw new IllegalStateException();
                    }
                    StrictOrderBook.removeAt(storage.offers, storage.offerCounts, bestCom, bestIndex);
                }
                claim = (Claim) offer;
                if (claim != null) {
                    // The offer is expected in state 3 and moves to state 4 once claimed.
                    assert claim.state == 3;
                    claim.state = 4;
                }
            }
        }

        return claim;
    }

    public final ActivityMarker currentNode() {
        ActivityMarker next;
        // Anything held from the previous decision is given back first, so each decision starts
        // with no claim and no reservation.
        if (pendingLoad != null) {
            pendingLoad.unreserve();
            pendingLoad = null;
        }
        if (loadedCargo != null) {
            loadedCargo.cancel();
            loadedCargo = null;
        }
        if (hasSkill()) {
            final StrictOrderBook storage = getCargoStorage();
            if (storage == null) {
                quitEmployer();
                return WorkStates.stateIdle;
            }
            final int pos = position;
            // Example: carrying commodity 2, a demand for 2 near pos is tried first, then one from
            // the any-commodity slot at index levels.
            Quote quote = storage.takeFirstDemand(pos, skillLevel);
            Reservation demand = (Reservation) (quote == null ? storage.takeFirstDemand(pos, storage.levels) : quote);
            if (demand != null) {
                final byte commodity = skillLevel;
                assert demand.state == 1 || demand.state == 2;
                demand.state = 4;
                demand.claim = null;
                // A demand whose com is Commodities.count takes on the carried commodity.
                if (demand.com == Commodities.count) {
                    demand.com = commodity;
                }
                loadedCargo = demand;
                return WorkStates.stateDeliverTravel;
            }
            // With no demand, an agent under 10000 time remaining first tries pickNextAction;
            // otherwise, or when that yields null, releaseLoad drops the cargo and the agent looks
            // for a pickup instead.
            if (getTimeRemaining() < 10000) {
                next = pickNextAction();
                if (next != null) {
                    return next;
                }
            }
            releaseLoad();
        }
        pendingLoad = findNextPickup();
        // With nothing to pick up, the agent enters its job when accepted, idles if already on its
        // cell, or walks there through pickWork.
        if (pendingLoad == null) {
            if (accepts((Building) job)) {
                next = CommonSteps.ENTER;
            } else if (job.position == position) {
                next = CommonSteps.IDLE;
            } else {
                next = pickWork((ActivityMarker) WorkStates.stateIdle);
            }
        } else {
            next = WorkStates.statePickupTravel;
        }

        return next;
    }

    /**
     * Does nothing unless a commodity is carried; the carried unit is subtracted from the counter
     * of the agent's cell.
     */
    private void releaseLoad() {
        if (hasSkill()) {
            world.cells[this.cell].addCounter(skillLevel, -1);
            setSkill((byte) -1);
            if (loadedCargo != null) {
                loadedCargo.cancel();
                loadedCargo = null;
            }
        }
    }

    /**
     * Without a BinFirm underfoot or a claim, it returns to Deciding at once.
     */
    public final void finishLoad() {
        final Building building = world.grid.getBuilding(position);
        final BinFirm terminal = building instanceof BinFirm ? (BinFirm) building : null;
        final int time = timeRemaining;
        if (terminal == null || pendingLoad == null) {
            transition(WorkStates.stateDeciding, 0);
        } else if (time >= 200) {
            loadedCargo = pendingLoad.reservation;
            setSkill(pendingLoad.com);
            terminal.removeOutbound(pendingLoad);
            pendingLoad = null;
            transition(WorkStates.stateDeliverTravel, time - 200);
        } else {
            scheduleWakeup(200 - time);
        }
    }

    /**
     * Needs the cargo's owner to be the BinFirm at the agent's position; on a mismatch it logs and
     * goes to Maintenance. At 200 it hands the reservation to the terminal, empties the agent and
     * ticks its lifetime.
     */
    public final void finishUnload() {
        final BinFirm terminal = (BinFirm) world.grid.getBuilding(position);
        final int time = timeRemaining;
        if (terminal == null || loadedCargo == null || loadedCargo.owner != terminal) {
            log("Unload failure");
            transition(WorkStates.stateMaintenance, 0);
        } else if (time >= 200) {
            terminal.onResult(loadedCargo);
            loadedCargo = null;
            setSkill((byte) -1);
            tickLifetime();
            transition(WorkStates.stateMaintenance, 0);
        } else {
            scheduleWakeup(200 - time);
        }
    }

    @Override
    public final void onChange(ResultCallback marker) {
        if (pendingLoad == marker) {
            pendingLoad = null;
        } else if (pendingLoad != null && pendingLoad.reservation == marker) {
            Claim claim = pendingLoad;
            pendingLoad = null;
            claim.unreserve();
        } else if (loadedCargo == marker) {
            loadedCargo = null;
        }
    }

    @Override
    public final State stateFromName(String name) {
        // Enum.valueOf throws IllegalArgumentException for a name that is not a WorkState
        // constant.
        return WorkState.valueOf(name).handler;
    }

    private StrictOrderBook getCargoStorage() {
        // Null when there is no next traffic node, which callers treat as having no market.
        final TrafficNode cell = findNextNode();
        return cell == null ? null : cell.getPartition(world).commodityMarket;
    }

    @Override
    public final void deactivate() {
        releaseLoad();
        if (pendingLoad != null) {
            pendingLoad.unreserve();
            pendingLoad = null;
        }
        if (loadedCargo != null) {
            loadedCargo.cancel();
            loadedCargo = null;
        }
        super.deactivate();
    }

    @Override
    public final void clearActive() {
        super.clearActive();
        assert pendingLoad == null;
        assert loadedCargo == null;
        assert skillLevel == -1;
    }

    @Override
    public final void write(OutputWriter writer) throws IOException {
        super.write(writer);
    }

    @Override
    public final void read(InputReader reader, int version) throws IOException {
        super.read(reader, version);
    }

    @Override
    public final void writeReferences(OutputWriter writer) throws IOException {
        super.writeReferences(writer);
        // Written in the same order readReferences reads them back.
        writer.refs.writeObject(pendingLoad);
        writer.refs.writeObject(loadedCargo);
    }

    @Override
    public final void readReferences(InputReader reader, int version) throws IOException {
        super.readReferences(reader, version);
        pendingLoad = (Claim) reader.refs.readObject(Claim.class);
        loadedCargo = (Reservation) reader.refs.readObject(Reservation.class);
    }

}
