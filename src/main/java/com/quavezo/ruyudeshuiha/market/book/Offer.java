/*
 * Supply-side book entry; matches decides whether it accepts a given Quote.
 */
package com.quavezo.ruyudeshuiha.market.book;

import pka.io.Schema;

public abstract interface Offer extends Listable
{
  public static final Schema TYPE3 = new OfferFactory(Offer.class);

  public abstract boolean matches(Quote paramQuote);
}
