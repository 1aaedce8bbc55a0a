/*
 * Keeps one quantity per commodity in a short array indexed by commodity id and sized by
 * Commodities.count. adjust clamps each change so the stored quantity stays within 0..999. write
 * and read save and restore the array through pka.io, and factory lets the schema create empty
 * instances.
 */
package com.quavezo.ruyudeshuiha.game.commodity;

import java.io.IOException;

import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class CommodityStock implements Serializable2
{
public static final Schema factory;
public short[] stock;

static
{
    factory = new CommodityStockFactory(CommodityStock.class);
}

public CommodityStock()
{
    super();
    this.stock = new short[Commodities.count];
}

// Clamps the change so the stock stays within 0..999 and returns the applied amount.
public final int adjust(byte commodityId, int amount)
{
    // Example: with 995 in stock, a change of +10 gives highest = 4, so 4 is applied, the stock
    // becomes 999 and adjust returns 4. A change of -1000 on the same stock gives lowest = -995.
    int lowest = -this.stock[commodityId];
    int highest = 999 - this.stock[commodityId];
    if (amount < lowest)
    {
        amount = lowest;
    }
    else if (amount > highest)
    {
        amount = highest;
    }
    this.stock[commodityId] += amount;
    return amount;
}

@Override
public final void write(OutputWriter writer) throws IOException
{
    writer.writeShorts(this.stock);
}

@Override
public final void read(InputReader reader, int schemaId) throws IOException
{
    // Replaces the array with the stored one, whose length is whatever was written rather than
    // Commodities.count.
    this.stock = reader.readShorts();
}
}
