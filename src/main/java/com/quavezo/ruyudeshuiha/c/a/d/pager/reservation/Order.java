package com.quavezo.ruyudeshuiha.c.a.d.pager.reservation;

import com.quavezo.ruyudeshuiha.common.debug.text.Describer;
import com.quavezo.ruyudeshuiha.tiles.ResultCallback;
import com.quavezo.ruyudeshuiha.market.book.Quote;
import com.quavezo.ruyudeshuiha.agent2.LaborAgent;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import pka.io.Schema;
import app.serial.graph.Slot;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import app.buffer.TextSink;
import app.util.Identity;

import java.io.IOException;

/**
 * A quote that reserves work at a firm for one agent. Its key is the firm's index, and its
 * priority ranks it in an order book.
 */
public class Order
  implements ResultCallback, Quote, Slot
{
  /**
   * Schema used during deserialization. It builds a blank Order through the package-private
   * constructor, and read() and readReferences() then fill it.
   */
  public static final Schema TYPE15 = new OrderFactory(Order.class);
  public LaborAgent agent;
  public boolean active = true;
  public boolean parking;
  public BinFirm firm;
  public boolean listed;
  public byte priority;
  public byte kind;

  Order() { }
  public Order(BinFirm firm0, byte priority0) { this.firm = firm0; this.kind = priority0; }

  /**
   * Precondition: no agent is assigned yet. The order leaves the listed and parking states, and
   * the agent is linked back to the firm and to this order.
   */
  public final void assign(LaborAgent labor)
  {
    assert (this.agent == null);
    // kind 6 accepts an agent of any kind
    assert (this.kind == 6 || this.kind == labor.kind);
    this.agent = labor;
    this.parking = (this.listed = false);

    labor.job = this.firm;
    labor.work = this;
    labor.factoryRef();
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
   * The firm index serves as the position that TieBreakComparator measures distance from.
   */
  @Override
  public final int getKey()
  {
    return this.firm.index;
  }

  @Override
  public String toString()
  {
    return Describer.describe(this);
  }

  @Override
  public final void describeTo(TextSink builder)
  {
    Identity.append(builder, this);
    builder.append("(TYPE=");
    builder.append(this.kind);
    builder.append(" PRIO=");
    builder.append(this.priority);
    builder.append(" LISTED=");
    builder.append(this.listed);
    builder.append(" PARKING=");
    builder.append(this.parking);
    builder.append(" AGENT=");
    if (this.agent == null)
      builder.append("null");
    else
      this.agent.describeTo(builder);
    builder.append(" FIRM=");
    if (this.firm == null)
      builder.append("null");
    else
      this.firm.describeTo(builder);
    builder.append(')');
  }

  /**
   * The byte priority widened to short. Order books rank higher values first.
   */
  @Override
  public final short getShortKey() {
    return (short)this.priority;
  }

  /**
   * The field order is kind, listed, parking, active, priority. read() must consume exactly this
   * sequence.
   */
  @Override
  public final void write(OutputWriter dc)throws IOException
  {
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

  /**
   * References are written as firm first, then agent. readReferences() reads them in the same
   * order.
   */
  @Override
  public final void writeReferences(OutputWriter dc)throws IOException
  {
    dc.refs.writeInto(this.firm);
    dc.refs.writeInto(this.agent);
  }

  @Override
  public final void readReferences(InputReader io, int version)throws IOException {
    this.firm = ((BinFirm)io.refs.readObject(BinFirm.class));
    this.agent = ((LaborAgent)io.refs.readObject(LaborAgent.class));
  }
}
