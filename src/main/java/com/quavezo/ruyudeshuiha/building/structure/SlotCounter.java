/*
 * BinFirm whose wakeup tallies every staff order that holds an agent: parked ones add to
 * pendingPurchases, others to pendingSales. Unlike Depot, the tally runs whether or not the
 * building is active. Save and load only defer to the superclass.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Order;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

public class SlotCounter extends BinFirm {

  @Override
  public final void onWakeup(int clock, int delta) {
    super.onWakeup(clock, delta);
    for (Order bin : staffBins) {
      // Orders without an agent count toward neither total.
      if (bin.agent == null) continue;
      if (bin.parking) pendingPurchases++;
      else pendingSales++;
    }
  }

  @Override
  public final void write(OutputWriter out) throws IOException {
    super.write(out);
  }

  @Override
  public final void read(InputReader in, int flags) throws IOException {
    super.read(in, flags);
  }

  @Override
  public final void writeReferences(OutputWriter out) throws IOException {
    super.writeReferences(out);
  }

  @Override
  public final void readReferences(InputReader in, int flags) throws IOException {
    super.readReferences(in, flags);
  }

  public static final Schema TYPE22 = new SlotCounterDescriptor(SlotCounter.class);
}
