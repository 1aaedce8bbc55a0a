/*
 * Storage building holding a per-commodity stock and a per-commodity priority of -1, 0 or 1.
 * Outbound claims are grouped four per commodity in commodity order. The priorities and the rank
 * set claim and reservation priorities, and onWakeup fills claims up to the current stock. Stock
 * changes pass through addStock, which reports the level whenever locked. Deactivation releases
 * every claim, removes the stock from the cell counter and empties it.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.game.commodity.CommodityStock;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Claim;
import com.quavezo.ruyudeshuiha.c.a.d.pager.reservation.Reservation;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

public class Storage extends BinFirm {

  public static final Schema descriptor5 = new StorageDescriptor(Storage.class);

  public CommodityStock stock = new CommodityStock();
  /** Per-commodity priority: -1, 0 or 1. */
  private byte[] priorities = new byte[Commodities.count];

  protected Storage() {
    super();
  }

  @Override
  public void onWakeup(int clock, int delta) {
    super.onWakeup(clock, delta);
    if (active) {
      // bin is the slot 0 to 3 within the current commodity's group of four claims.
      byte bin = 0;
      byte com = 0;
      for (Claim bin2 : outboundBins) {
        // Claim slot k is offered only while stock exceeds k: a stock of 2 fills slots 0 and 1.
        // With priority 1 or less stock, a busy claim is unreserved and reset.
        if (priorities[com] <= 0 && stock.stock[com] > bin) {
          if (bin2.state == 0) bin2.setCommodity(com);
        } else if (bin2.state != 0) {
          bin2.unreserve();
          bin2.reset();
        }
        if (++bin == 4) {
          com++;
          bin = 0;
        }
      }
    }
  }

  public final void computeBinPosition(byte commodity, byte priority) {
    // Precondition: priority must be -1, 0 or 1; then the bins are rebuilt and the new level is
    // reported.
    assert priority >= -1 && priority <= +1;
    priorities[commodity] = priority;
    refreshBins();
    sendLevel(commodity);
  }

  @Override
  public final void countOutbound(short[] outbound) {}

  @Override
  public final void countInbound(short[] inbound) {
    for (byte com = 0; com < Commodities.count; com++) {
      inbound[com] += stock.stock[com];
    }
  }

  @Override
  public final void closeBins(byte com, short count) {
    // Feeds the cell counter the value stock.adjust returns.
    world.cells[cell].addCounter(com, stock.adjust(com, count));
  }

  @Override
  public final void deactivate() {
    // Claims are released before the stock is drained.
    for (Claim bin : outboundBins) {
      bin.unreserve();
      if (bin.isActive()) bin.reset();
    }
    for (byte com = 0; com < Commodities.count; com++) {
      short amount = stock.stock[com];
      if (amount != 0) {
        world.cells[cell].addCounter(com, -amount);
        // Removes the amount from the cell counter first, then drains it through addStock so the
        // zero level is reported.
        addStock(com, -amount);
      }
    }
    super.deactivate();
  }

  @Override
  protected final void layoutInbound() {
    // Rank -2 drops every inbound reservation to -100 and cancels it if fulfilled, whatever the
    // commodity priority.
    if (rank == -2) {
      Reservation[] inbound = super.inboundBins;
      for (Reservation res : inbound) {
        res.priority = -100;
        res.cancelIfFulfilled();
      }

    } else {
      // Rank 0 gives 4, 1 gives 9 and 2 gives 14; the byte cast wraps once rank * 5 + 4 passes
      // 127.
      byte zonePrio = (byte) (rank * 5 + 4);
      Reservation[] inbound2 = super.inboundBins;
      for (Reservation res : inbound2) {
        int com = res.com;
        switch (priorities[com]) {
          case -1:
            res.priority = -100;
            res.cancelIfFulfilled();
            break;
          case 1:
            res.priority = zonePrio;
            break;
          default:
            res.priority = -1;
            break;
        }
      }
    }
  }

  @Override
  protected final void onOutboundChanged() {
    if (rank == -2) {
      Claim[] outbound = super.outboundBins;
      // Rank -2 puts every outbound claim at priority 1.
      for (Claim claim : outbound) claim.priority = 1;
    } else {
      byte zonePrio = (byte) (rank * 5 + 4);
      byte com = 0;
      int bin = 0;
      Claim[] outbound2 = super.outboundBins;
      for (Claim claim : outbound2) {
        // Only priority -1 commodities get the zone priority; 0 and 1 both end at -128.
        switch (priorities[com]) {
          case -1:
            claim.priority = zonePrio;
            break;
          case 1:
            claim.priority = -128;
            break;
          default:
            claim.priority = -128;
            break;
        }
        if (++bin == 4) {
          com++;
          bin = 0;
        }
      }
    }
  }

  @Override
  public final void removeOutbound(Claim res) {
    // Takes one unit out of stock before accepting the claim.
    addStock(res.com, -1);
    res.accept();
  }

  @Override
  public final void onResult(Reservation res) {
    assert res.owner == this : "Wrong building " + res.owner + " <-> " + this;
    res.markAccepted();
    // When addStock returns 0, the cell counter also drops by one.
    if (addStock(res.com, 1) == 0) {
      world.cells[cell].addCounter(res.com, -1);
    }
    // Released only after the stock is updated.
    res.release();
  }

  public int addStock(byte com, int amount) {
    int adjusted = stock.adjust(com, amount);
    sendLevel(com);
    return adjusted;
  }

  @Override
  public final void printDebug() {
    super.printDebug();
    CommodityStock stock = this.stock;
    System.out.println("  ** STORAGE **");
    for (int i = 0; i < stock.stock.length; i++) {
      if (stock.stock[i] != 0)
        System.out.printf("  %2d:  %3d units\n", Integer.valueOf(i), Short.valueOf(stock.stock[i]));
    }
    System.out.println();
  }

  @Override
  public final void lock() {
    super.lock();
    if (locked) {
      for (byte com = 0; com < Commodities.count; com++) {
        // Sends every commodity, where sendLevel sends only one.
        world.timer.writeShortAndByte(id, com, stock.stock[com], priorities[com]);
      }
    }
  }

  private void sendLevel(byte com) {
    if (locked) world.timer.writeShortAndByte(id, com, stock.stock[com], priorities[com]);
  }

  @Override
  public void write(OutputWriter out) throws IOException {
    super.write(out);
    // Stock first, then priorities; read follows the same order.
    out.writeInstance(stock, CommodityStock.class);
    out.writeBytes(priorities);
  }

  @Override
  public void read(InputReader in, int flags) throws IOException {
    super.read(in, flags);
    // Replaces the stock object, while the priorities are read into the existing array.
    stock = (CommodityStock) in.readWithSchema(CommodityStock.factory);
    in.readBytes(priorities);
  }

  @Override
  public void writeReferences(OutputWriter out) throws IOException {
    super.writeReferences(out);
  }

  @Override
  public void readReferences(InputReader in, int flags) throws IOException {
    super.readReferences(in, flags);
  }
}
