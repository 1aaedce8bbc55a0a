/*
 * Demand-side book entry; adds nothing to Listable beyond its own schema.
 */
package com.quavezo.ruyudeshuiha.market.book;

import pka.io.Schema;

public abstract interface Quote extends Listable
{
  public static final Schema TYPE12 = new QuoteFactory(Quote.class);
}
