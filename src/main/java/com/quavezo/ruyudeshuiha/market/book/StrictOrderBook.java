/*
 * Book with one row per commodity plus a universal row, holding up to five offers and eight
 * demands per row, that never matches: isOpen returns false, so tryAddOffer and addDemand only
 * list entries, evicting lower-priority ones when a row is full. absorb relists another book's
 * entries here.
 */
package com.quavezo.ruyudeshuiha.market.book;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;

public class StrictOrderBook extends OrderBook
{
  public static final Schema TYPE19 = new StrictOrderBookFactory(StrictOrderBook.class);

  public StrictOrderBook()
  {
    // Row count follows Commodities.count at construction time.
    super(Commodities.count, 5, 8);
  }

  @Override
  protected final boolean isOpen()
  {
    return false;
  }

  public final void absorb(OrderBook book)
  {
    // Listing is allowed, so entries are kept unless a full row holds nothing of lower priority.
    super.transferFrom(book, true);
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
