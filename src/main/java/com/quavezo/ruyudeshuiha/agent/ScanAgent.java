/*
 * Periodic agent that walks every non-null Player's traffic partitions. For each active partition
 * it cleans the labor-market OrderBook by sorting each non-empty row and removing that row's first
 * invalid Offer. After the scan it schedules its next wakeup with an interval of 1237. It has no
 * saved fields of its own, so its serialization only delegates to Agent.
 */
package com.quavezo.ruyudeshuiha.agent;

import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.market.book.Offer;
import com.quavezo.ruyudeshuiha.market.book.OrderBook;
import com.quavezo.ruyudeshuiha.traffic.TrafficPartition;

import java.io.IOException;

import pka.io.Schema;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

/**
 * Agent for maintenance work on active OrderBooks<br>
 */
public class ScanAgent extends Agent
{
    public static final Schema descriptor = new ScanAgentDescriptor(ScanAgent.class);

    @Override
    public final void write(OutputWriter writer) throws IOException
    {
        super.write(writer);
    }

    @Override
    public final void read(InputReader reader, int objectVersion) throws IOException
    {
        super.read(reader, objectVersion);
    }

    @Override
    public final void writeReferences(OutputWriter writer) throws IOException
    {
        super.writeReferences(writer);
    }

    @Override
    public final void readReferences(InputReader reader, int objectVersion) throws IOException
    {
        super.readReferences(reader, objectVersion);
    }

    @Override
    public final void onWakeup(int time, int repeatInterval)
    {
        Simulation world = this.world;

        // Scan the OrderBooks of active TrafficPartitions for invalid Offers
        {
            // Iterate over all active TrafficPartitions, for all Players
            for (Player player : world.cells)
            {
                if (player != null)
                {
                    for (TrafficPartition part : player.boardData.partitions)
                    {
                        // Inactive partitions are skipped entirely, so their books keep any
                        // invalid Offers until a scan runs while they are active.
                        if (part.active)
                        {
                            // Clear invalid Offers from laborMarket: after sorting,
                            // the first invalid Offer of each row is removed
                            OrderBook book = part.laborMarket;
                            // row is a byte, so this loop depends on levels staying at or below
                            // 127.
                            for (byte row = 0; row < book.levels; row++)
                            {
                                // Only the first count entries of the row array are live, and
                                // count is read once here.
                                Offer[] offers = book.offers[row];
                                short count = book.offerCounts[row];
                                if (count != 0)
                                {
                                    // The comparator is static and shared, so its origin is set to
                                    // 0 before every sort instead of keeping a value from another
                                    // caller.
                                    OrderBook.comparator.origin = 0;
                                    book.sorter.sort(offers, 0, count, OrderBook.comparator);
                                    for (int i = 0; i < count; i++)
                                    {
                                        if (book.isInvalid(offers[i]))
                                        {
                                            OrderBook.removeAt(book.offers, book.offerCounts, row, i);
                                            // The break is needed because count was read before
                                            // removeAt changed the row, so continuing would walk
                                            // the row with a stale count. At most one Offer per
                                            // row is removed per wakeup, so a row with three
                                            // invalid Offers takes three wakeups to clear.
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reschedule
        int interval = 1237;
        // The agent requests its own next run with the fixed 1237 interval.
        this.scheduleWakeup(interval);
    }
}
