/*
 * Schema whose create returns a new DemandBook with its fixed sizing.
 */
package com.quavezo.ruyudeshuiha.market.book;

import pka.io.Schema;

final class DemandBookFactory extends Schema
{
  DemandBookFactory(Class type)
  {
    super(265246735, type);
  }

  @Override
  public final Object create()
  {
    return new DemandBook();
  }
}
