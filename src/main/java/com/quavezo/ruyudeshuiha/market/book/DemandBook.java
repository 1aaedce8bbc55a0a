/*
 * Order book with six typed rows plus a universal row, holding up to ten offers and ten demands
 * per row, that matches on every add. absorb pulls another book's entries in without listing, so
 * entries that find no match here are dropped.
 */
package com.quavezo.ruyudeshuiha.market.book;

import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

public class DemandBook extends OrderBook
{
  public static final Schema TYPE20 = new DemandBookFactory(DemandBook.class);

  public DemandBook()
  {
    // levels 6 puts typed entries in rows 0 to 5 and universal ones in row 6, the row an Order of
    // kind 6 lands in.
    super(6, 10, 10);
  }

  public final void absorb(OrderBook book)
  {
    super.transferFrom(book, false);
  }

  @Override
  public final void write(OutputWriter dc)
    throws IOException
  {
    super.write(dc);
  }

  @Override
  public final void read(InputReader io, int version)
    throws IOException
  {
    super.read(io, version);
  }
}
