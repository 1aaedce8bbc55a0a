/*
 * Registers CommodityStock under a fixed schema id and creates empty instances of it.
 */
package com.quavezo.ruyudeshuiha.game.commodity;

import pka.io.Schema;

final class CommodityStockFactory extends Schema
{
CommodityStockFactory(Class type)
{
    super(253687319, type);
}

@Override
public final Object create()
{
    return new CommodityStock();
}
}
