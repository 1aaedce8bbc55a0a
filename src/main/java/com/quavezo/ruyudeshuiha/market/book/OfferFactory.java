/*
 * Schema for the Offer interface; create throws, as an interface cannot be instantiated.
 */
package com.quavezo.ruyudeshuiha.market.book;

import pka.io.Schema;

final class OfferFactory extends Schema
{
  OfferFactory(Class type)
  {
    super(253125172, type);
  }

  @Override
  public final Object create()
  {
    throw new UnsupportedOperationException();
  }
}
