/*
 * Matches offers against demands (quotes) held in rows indexed by kind, with one extra universal
 * row at index levels. Adding an entry first tries, when isOpen allows, the opposite side's row
 * for its kind and then the universal row, sorting candidates with the shared TieBreakComparator.
 * An unmatched entry is listed if the caller allows it, and a full row evicts its lowest-priority
 * entry to make room. Rows are unordered between calls and compact by moving the last element into
 * a removed slot. The transient sorter must be assigned before any matching call, including after
 * read.
 */
package com.quavezo.ruyudeshuiha.market.book;

import com.quavezo.ruyudeshuiha.agent.PhysicalAgent;
import com.quavezo.ruyudeshuiha.tiles.ShortKeyed;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;
import pka.util.heap.HeapSorter;
import pka.util.pool.ArrayUtil;

import java.io.IOException;
import java.lang.reflect.Array;

public class OrderBook
  implements Serializable2
{
  /**
   * Shared by every book; each sort sets origin first, so sorts on different books must not
   * interleave.
   */
  public static final TieBreakComparator comparator = new TieBreakComparator();

  public static final Schema TYPE;

  static
  {
    new PriorityComparator();
    TYPE = new OrderBookFactory(OrderBook.class);
  }

  /**
   * Rows 0 to levels-1 hold entries of that kind; row levels holds universal entries.
   */
  public int levels;

  /**
   * Maximum offers per row.
   */
  public int depth;

  /**
   * Maximum demands per row.
   */
  private int capacity;

  /**
   * Row i's live offers occupy indices 0 to offerCounts[i]-1, in no particular order.
   */
  public Offer[][] offers;

  public short[] offerCounts;

  /**
   * Row i's live demands occupy indices 0 to demandCounts[i]-1, in no particular order.
   */
  public Quote[][] demands;

  public short[] demandCounts;

  /**
   * Not saved and not set by the constructor or read; callers assign it before matching.
   */
  public transient HeapSorter sorter;

  public OrderBook(int levels0, int depth0, int capacity0)
  {
    this.levels = levels0;
    this.depth = depth0;
    this.capacity = capacity0;

    this.offers = (Offer[][])Array.newInstance(Offer.class, new int[] { this.levels + 1, this.depth });

    this.offerCounts = new short[this.levels + 1];

    this.demands = (Quote[][])Array.newInstance(Quote.class, new int[] { this.levels + 1, this.capacity });

    this.demandCounts = new short[this.levels + 1];
  }

  public final boolean tryAddOffer(Offer offer, boolean allowListing)
  {
    int type = offer.getKind();
    assert (type != this.levels) : "Universal offers not supported";
    assert ((0 <= type) && (type < this.levels)) : new StringBuilder().append("Illegal type ").append(type).append(" of Offer ").append(offer).toString();

    // Result is true when the offer was matched or listed, and false when listing is disallowed or
    // the full row holds nothing of lower priority.
    boolean added0 = true;
    if (!(isOpen() ? matchOffer(offer) : false))
      if ((allowListing) && (insertEntry(this.offers, this.offerCounts, this.depth, type, offer)))
        offer.markListed();
      else
        added0 = false;
    return added0;
  }

  public final boolean matchOffer(Offer offer)
  {
    // The offer's own row is tried before the universal row, so a typed demand wins over a
    // universal one even at lower priority.
    return (matchOfferAt(offer, offer.getKind())) || (matchOfferAt(offer, this.levels));
  }

  private boolean matchOfferAt(Offer offer, int type)
  {
    boolean found = false;
    int num = this.demandCounts[type];
    if (num != 0)
    {
      Quote[] candidates = this.demands[type];
      // Candidates are sorted highest priority first and nearest the offer's key on ties; the
      // first one offer.matches accepts is taken.
      comparator.origin = offer.getKey();
      this.sorter.sort(candidates, 0, num, comparator);
      for (int i = 0; i < num; i++)
        if (offer.matches(candidates[i]))
        {
          // Swap-removal breaks the sort order, which is harmless because every match resorts
          // before scanning.
          ArrayUtil.swapRemove(candidates, i, num);
          (this.demandCounts[type])=((short)(this.demandCounts[type] - 1)); return true;
        }
    }
    return found;
  }

  /**
   * Takes the best demand in the row for origin without consulting any offer; returns null on an
   * empty row, and type may be levels for the universal row.
   */
  public final Quote takeFirstDemand(int origin, int type)
  {
    int num = this.demandCounts[type];
    if (num == 0)
      return null;

    Quote[] candidates = this.demands[type];
    comparator.origin = origin;
    this.sorter.sort(candidates, 0, num, comparator);
    Quote order = candidates[0];
    ArrayUtil.swapRemove(candidates, 0, num);
    (this.demandCounts[type])=((short)(this.demandCounts[type] - 1));
    return order;
  }

  public final boolean addDemand(Quote quote, boolean allowListing)
  {
    // Unlike tryAddOffer there is no assertion on kind, so a quote of kind levels is filed in the
    // universal row.
    int type = quote.getKind();

    boolean added0 = true;
    if (!(isOpen() ? matchDemandAt(quote, quote.getKind()) ? true : matchDemandAt(quote, this.levels) : false))
      if ((allowListing) && (insertEntry(this.demands, this.demandCounts, this.capacity, type, quote)))
        quote.markListed();
      else
        added0 = false;
    return added0;
  }

  private boolean matchDemandAt(Quote quote, int type)
  {
    boolean found = false;
    Offer[] candidates = this.offers[type];
    int num = this.offerCounts[type];
    if (num != 0)
    {
      comparator.origin = quote.getKey();
      this.sorter.sort(candidates, 0, num, comparator);
      for (int i = 0; i < num; i++)
        if (candidates[i].matches(quote))
        {
          ArrayUtil.swapRemove(candidates, i, num);
          (this.offerCounts[type])=((short)(this.offerCounts[type] - 1)); return true;
        }
    }
    return found;
  }

  /**
   * A listed offer is stale once the agent behind it has left the world.
   */
  public final boolean isInvalid(Offer offer)
  {
    // Only offers that are PhysicalAgent instances can be judged stale; any other offer is
    // reported valid.
    return offer instanceof PhysicalAgent && !((PhysicalAgent)offer).active;
  }

  public final void removeOffer(Offer offer)
  {
    int type = offer.getKind();
    // A negative kind or an offer absent from its row leaves the book unchanged; markUnlisted is
    // not called, so the caller owns the flag.
    if (0 <= type)
    {
      int idx = ArrayUtil.indexOfWithin(this.offers[type], offer, this.offerCounts[type]);

      if (idx != -1)
        removeAt(this.offers, this.offerCounts, type, idx);
    }
  }

  public final void removeDemand(Quote quote)
  {
    int type = quote.getKind();
    if (0 <= type)
    {
      int idx = ArrayUtil.indexOfWithin(this.demands[type], quote, this.demandCounts[type]);

      if (idx != -1)
        removeAt(this.demands, this.demandCounts, type, idx);
    }
  }

  /**
   * Subclasses return false to list entries on add without ever matching them.
   */
  protected boolean isOpen()
  {
    return true;
  }

  public final void transferFrom(OrderBook book, boolean allowListing)
  {
    // Both books must have at least levels+1 rows; every source row is emptied, including entries
    // that this book dropped.
    for (int i = 0; i <= this.levels; i++)
    {
      Offer[] sourceOffers = book.offers[i];
      int num = book.offerCounts[i];
      for (int j = 0; j < num; j++)
      {
        // Cleared first because the add sets the flag again only on success, so a dropped entry
        // must not still read as listed.
        sourceOffers[j].markUnlisted();

        tryAddOffer(sourceOffers[j], allowListing);

        sourceOffers[j] = null;
      }
      book.offerCounts[i] = 0;

      Quote[] sourceDemands = book.demands[i];
      int num2 = book.demandCounts[i];
      for (int j = 0; j < num2; j++)
      {
        sourceDemands[j].markUnlisted();

        addDemand(sourceDemands[j], allowListing);

        sourceDemands[j] = null;
      }
      book.demandCounts[i] = 0;
    }
  }

  public final void clear()
  {
    // Unlike transferFrom, entries are not re-added anywhere; each is marked unlisted and
    // released.
    for (int i = 0; i <= this.levels; i++)
    {
      Offer[] oList = this.offers[i];
      for (int j = 0; j < this.offerCounts[i]; j++)
      {
        oList[j].markUnlisted();
        oList[j] = null;
      }
      this.offerCounts[i] = 0;
      Quote[] qList = this.demands[i];
      for (int j = 0; j < this.demandCounts[i]; j++)
      {
        qList[j].markUnlisted();
        qList[j] = null;
      }
      this.demandCounts[i] = 0;
    }
  }

  public final void printBook(Object[] names)
  {
    System.out.println("======== Market " + this + " === ORDER-BOOK =======");
    for (int i = 0; i <= this.levels; i++)
    {
      // names needs a label for each typed row; the universal row prints as UNIVERSAL.
      System.out.println("  [" + i + "] " + (i == this.levels ? "UNIVERSAL" : names[i]));

      System.out.print("   OFFERS: " + this.offerCounts[i] + " {{ ");
      for (int j = 0; j < this.offerCounts[i]; j++)
        System.out.print("  " + this.offers[i][j]);
      System.out.print("}}\n");
      System.out.print(new StringBuilder().append("   DEMANDS: ").append(this.demandCounts[i]).append(" {{").toString());
      for (int k = 0; k < this.demandCounts[i]; k++)
        System.out.print("  " + this.demands[i][k]);
      System.out.println("}}");
    }
    System.out.println("===================");
  }

  public static void removeAt(Object[][] sets, short[] counts, int type, int idx)
  {
    // Count 3 and idx 0 copies slot 2 into slot 0, nulls slot 2 and leaves count 2; row order is
    // not kept and markUnlisted is not called.
    assert (counts[type] > 0);
    Object[] set = sets[type];
    int last = counts[type] - 1;
    set[idx] = set[last];
    set[last] = null;
    counts[type]=((short)(counts[type] - 1));
  }

  private static boolean insertEntry(Listable[][] pools, short[] counts, int maxCapacity, int type, Listable entry)
  {
    // Appends while the row has room; a full row keeps its count and swaps the chosen victim for
    // entry, returning false when nothing ranks below entry, so ties keep the older entry.
    boolean inserted0 = true;

    assert (ArrayUtil.indexOf(pools[type], entry) == -1) : new StringBuilder().append("Already in book ").append(entry).toString();

    assert (entry != null);
    if (counts[type] == maxCapacity)
    {
      // full: evict the lowest-priority entry, if one ranks below the new entry
      int iMin = findInsertIndex(pools[type], maxCapacity, entry.getShortKey());

      if (iMin != -1)
      {
        pools[type][iMin].markUnlisted();
        pools[type][iMin] = entry;
      }
      else
      {
        inserted0 = false;
      }
    }
    else
    {
      pools[type][counts[type]] = entry;
      counts[type]=((short)(counts[type] + 1));
    }
    return inserted0;
  }

  private static int findInsertIndex(ShortKeyed[] queue, int capacity, short priority)
  {
    // Keeps a running minimum seeded with the new priority and returns the first slot holding the
    // lowest key below it, or -1; new priority 5 over keys 7,3,4,3 gives 1, and over keys 5,6
    // gives -1. Every slot must be filled, which holds because the caller only scans full rows.
    int iMinOV = -1;
    for (int i = 0; i < capacity; i++)
    {
      short currPrio = queue[i].getShortKey();
      if (currPrio < priority)
      {
        iMinOV = i;
      }
      else
        currPrio = priority;
      priority = currPrio;
    }

    return iMinOV;
  }

  @Override
  public void write(OutputWriter dc)
    throws IOException
  {
    // Sizes, then both count arrays, then the two entry grids as references; read consumes them in
    // the same order.
    int _levels = this.levels;
    dc.output.writeInt(_levels);
    int _depth = this.depth;
    dc.output.writeInt(_depth);
    int _capacity = this.capacity;
    dc.output.writeInt(_capacity);
    dc.writeShorts(this.offerCounts);
    dc.writeShorts(this.demandCounts);

    dc.refs.writeObjectArrays(this.offers);
    dc.refs.writeObjectArrays(this.demands);
  }

  @Override
  public void read(InputReader io, int version) throws IOException
  {
    this.levels = io.input.readInt();
    this.depth = io.input.readInt();
    this.capacity = io.input.readInt();
    this.offerCounts = io.readShorts();
    this.demandCounts = io.readShorts();

    // The arrays already held are passed in; the levels, depth and capacity just read do not
    // resize them.
    io.refs.readObjectArrays(this.offers);
    io.refs.readObjectArrays(this.demands);
  }
}
