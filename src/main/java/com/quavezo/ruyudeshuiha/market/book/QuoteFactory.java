/*
 * Schema for the Quote interface; create throws, as an interface cannot be instantiated.
 */
package com.quavezo.ruyudeshuiha.market.book;

import pka.io.Schema;

final class QuoteFactory extends Schema
{
  QuoteFactory(Class type)
  {
    super(265956072, type);
  }

  @Override
  public final Object create()
  {
    throw new UnsupportedOperationException();
  }
}
