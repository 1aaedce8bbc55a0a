/*
 * Storage whose active wakeup tallies its staff orders into pending sales and purchases. It then
 * lists free orders with kind 6 in the labor market of its node's partition until five are listed.
 * A rank of -2 skips both steps and disables every order in refreshStaff; any other rank enables
 * them all at priority -1. Suspension deactivates the agents of parked orders before the
 * superclass suspends.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Order;
import com.quavezo.ruyudeshuiha.agent2.WorkTask;
import com.quavezo.ruyudeshuiha.market.book.DemandBook;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

public class Depot extends Storage {

  @Override
  public final void setWorld(Simulation world) {
    super.setWorld(world);
    // Only an exact Depot refuses ammunition (priority -1); subclasses skip it.
    if (getClass() == Depot.class) computeBinPosition(Commodities.ammunitionType.id, (byte) -1);
  }

  @Override
  public final void onWakeup(int clock, int delta) {
    super.onWakeup(clock, delta);
    if (active) {
      // Taken from the traffic node at the building's own position.
      DemandBook book = getShortKey().getPartition(world).laborMarket;
      if (staffBins != null && rank != -2) {
        int size = staffBins.length;
        int index = 0;
        int listed = 0;
        for (Order bin : staffBins) {
          if (bin.agent instanceof WorkTask) {
            // Parked tasks and those at state priority 9 count as purchases; all other work tasks
            // count as sales.
            if (!bin.parking && bin.agent.getPriority() != 9) pendingSales++;
            else pendingPurchases++;
          }
          // size ends as the index of the first order with no agent that is not listed, or stays
          // at the array length if there is none.
          if (bin.listed) listed++;
          else if (bin.agent == null && size == staffBins.length) size = index;
          index++;
        }
        // Submits free bins until five are listed.
        for (; listed < 5; listed++) {
          // Scans forward from size to the next order that has no agent and is not listed.
          while (size < staffBins.length) {
            Order free2 = staffBins[size];
            if (free2.agent == null && !free2.listed) break;
            size++;
          }
          Order free1;
          // Returning here ends onWakeup, since no work follows the loop.
          if (size == staffBins.length || (free1 = staffBins[size]) == null) return;
          // The kind is set before the order goes into the book.
          free1.kind = 6;
          book.addDemand(free1, true);
        }
      }
    }
  }

  @Override
  protected final void onSuspend() {
    for (Order bin : staffBins) {
      // Parked orders are assumed to hold an agent here.
      if (bin.parking) bin.agent.deactivate();
    }
    super.onSuspend();
  }

  @Override
  protected final void refreshStaff() {
    if (staffBins != null) {
      if (rank == -2) {
        for (Order bin : staffBins) bin.active = false;
      } else {
        for (Order bin : staffBins) {
          bin.priority = -1;
          bin.active = true;
        }
      }
    }
  }

  @Override
  public final boolean isOpen() {
    // Always reports open, whatever the rank or staff.
    return true;
  }

  @Override
  public void write(OutputWriter out) throws IOException {
    super.write(out);
  }

  @Override
  public void read(InputReader in, int flags) throws IOException {
    super.read(in, flags);
  }

  @Override
  public void writeReferences(OutputWriter out) throws IOException {
    super.writeReferences(out);
  }

  @Override
  public void readReferences(InputReader in, int flags) throws IOException {
    super.readReferences(in, flags);
  }

  public static final Schema descriptor6 = new DepotDescriptor(Depot.class);
}
