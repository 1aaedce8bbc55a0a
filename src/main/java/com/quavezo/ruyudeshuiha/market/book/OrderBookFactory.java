/*
 * Schema for OrderBook; create is not overridden here, while the two subclass factories return new
 * books.
 */
package com.quavezo.ruyudeshuiha.market.book;

import pka.io.Schema;

final class OrderBookFactory extends Schema
{
  OrderBookFactory(Class type)
  {
    super(261786100, type);
  }
}
