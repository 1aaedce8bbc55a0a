/*
 * Schema for Order whose create returns a blank Order through the package-private constructor.
 */
package com.quavezo.ruyudeshuiha.c.a.d.pager.reservation;

import pka.io.Schema;

final class OrderFactory extends Schema
{
  OrderFactory(Class type)
  {
    super(261306793, type);
  }

  @Override
  public final Object create()
  {
    return new Order();
  }
}
