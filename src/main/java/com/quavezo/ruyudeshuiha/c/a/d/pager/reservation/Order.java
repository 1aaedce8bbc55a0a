/*
 * A work reservation that sits in an order book as a Quote. Its row is kind, its priority is the
 * short key used for ranking and eviction, and its key is the firm's position, so nearer firms win
 * priority ties. Assigning an agent links the agent to the firm and back to this order, and clears
 * the order's listed and parking flags. Plain fields and the two references (firm, then agent) are
 * saved in separate passes whose orders must match their readers.
 */
package com.quavezo.ruyudeshuiha.c.a.d.pager.reservation;

import com.quavezo.ruyudeshuiha.tiles.ResultCallback;
import com.quavezo.ruyudeshuiha.pathing.TextLabel;
import com.quavezo.ruyudeshuiha.market.book.Quote;
import com.quavezo.ruyudeshuiha.agent2.LaborAgent;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import pka.io.Schema;
import app.serial.graph.Slot;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import app.buffer.TextSink;
import app.util.Diagnostics;

import java.io.IOException;

/**
 * A quote that reserves work at a firm for one agent. Its key is the firm's position, and its
 * priority ranks it in an order book.
 */
public class Order
  implements ResultCallback, Quote, Slot
{
  public static final Schema TYPE15 = new OrderFactory(Order.class);
  public LaborAgent agent;
  /**
   * Starts true for both constructed and factory-built orders until read loads a saved value.
   */
  public boolean active = true;
  public boolean parking;
  public BinFirm firm;
  public boolean listed;
  public byte priority;
  public byte kind;

  /**
   * Used by OrderFactory.create; firm and agent stay null until set.
   */
  Order() { }
  /**
   * The byte argument becomes kind, the row this order is filed under in a book; priority starts
   * at 0.
   */
  public Order(BinFirm firm0, byte priority0) { this.firm = firm0; this.kind = priority0; }

  public final void assign(LaborAgent labor)
  {
    // Precondition: the order is unfilled, and the agent's binIndex equals kind unless kind is 6.
    assert (this.agent == null);
    // kind 6 accepts an agent of any kind
    assert (this.kind == 6 || this.kind == labor.binIndex);
    this.agent = labor;
    // Only the flags are cleared here; taking the order out of any book's row is not done by this
    // method.
    this.parking = (this.listed = false);

    labor.job = this.firm;
    labor.staffBin = this;
    // Called last, once job and staffBin already point at this order's firm and at this order.
    labor.updateEmployerRef();
  }

  @Override
  public final int getKind()
  {
    return this.kind;
  }

  @Override
  public final void markListed()
  {
    this.listed = true;
  }

  @Override
  public final void markUnlisted()
  {
    this.listed = false;
  }

  /**
   * The firm position serves as the position that TieBreakComparator measures distance from.
   */
  @Override
  public final int getKey()
  {
    return this.firm.position;
  }

  @Override
  public String toString()
  {
    return TextLabel.toDebugString(this);
  }

  @Override
  public final void describe(TextSink builder)
  {
    Diagnostics.appendObjectIdentity(builder, this);
    builder.appendString("(TYPE=");
    builder.appendInt(this.kind);
    builder.appendString(" PRIO=");
    builder.appendInt(this.priority);
    builder.appendString(" LISTED=");
    builder.appendBoolean(this.listed);
    builder.appendString(" PARKING=");
    builder.appendBoolean(this.parking);
    builder.appendString(" AGENT=");
    if (this.agent == null)
      builder.appendString("null");
    else
      this.agent.describe(builder);
    builder.appendString(" FIRM=");
    if (this.firm == null)
      builder.appendString("null");
    else
      this.firm.describe(builder);
    builder.appendChar(')');
  }

  @Override
  public final short getShortKey() {
    // Priority widened to short; books sort and evict by this value, higher first.
    return (short)this.priority;
  }

  @Override
  public final void write(OutputWriter dc)throws IOException
  {
    // Written as kind, listed, parking, active, priority; read must consume them in this order.
    byte byte0 = this.kind;
    dc.output.write(byte0);
    boolean _listed = this.listed;
    dc.output.writeBoolean(_listed);
    boolean _parking = this.parking;
    dc.output.writeBoolean(_parking);
    boolean _active = this.active;
    dc.output.writeBoolean(_active);
    byte byte1 = this.priority;
    dc.output.write(byte1);
  }

  @Override
  public final void read(InputReader io, int version)throws IOException {
    this.kind = io.input.readByte();
    this.listed = io.input.readBoolean();
    this.parking = io.input.readBoolean();
    this.active = io.input.readBoolean();
    this.priority = io.input.readByte();
  }

  @Override
  public final void writeReferences(OutputWriter dc)throws IOException
  {
    // Firm before agent, matching the order in readReferences.
    dc.refs.writeObject(this.firm);
    dc.refs.writeObject(this.agent);
  }

  @Override
  public final void readReferences(InputReader io, int version)throws IOException {
    this.firm = ((BinFirm)io.refs.readObject(BinFirm.class));
    this.agent = ((LaborAgent)io.refs.readObject(LaborAgent.class));
  }
}
