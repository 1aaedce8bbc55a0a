/*
 * Schema whose create returns a new StrictOrderBook, sized by the commodity count at that moment.
 */
package com.quavezo.ruyudeshuiha.market.book;

import pka.io.Schema;

final class StrictOrderBookFactory extends Schema
{
  StrictOrderBookFactory(Class type)
  {
    super(254097191, type);
  }

  @Override
  public final Object create()
  {
    return new StrictOrderBook();
  }
}
