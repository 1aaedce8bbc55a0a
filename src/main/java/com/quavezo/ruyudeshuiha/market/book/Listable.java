/*
 * Contract for book entries. getKind picks the row an entry is filed in, markListed and
 * markUnlisted let a book record whether the entry sits in a row, and the ShortKeyed short key is
 * its priority.
 */
package com.quavezo.ruyudeshuiha.market.book;

import com.quavezo.ruyudeshuiha.tiles.ShortKeyed;
import pka.io.Schema;
import pka.io.Serializable2;

public abstract interface Listable extends ShortKeyed, Serializable2
{
  public static final Schema TYPE = new ListableFactory(Listable.class);

  public abstract int getKind();

  public abstract void markListed();

  public abstract void markUnlisted();
}
