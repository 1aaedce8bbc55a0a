/*
 * Schema for Listable; unlike the Offer and Quote schemas it does not override create.
 */
package com.quavezo.ruyudeshuiha.market.book;

import pka.io.Schema;

final class ListableFactory extends Schema
{
  ListableFactory(Class type)
  {
    super(255860940, type);
  }
}
