/*
 * Pairs a firm class with a site and builds a firm of that class restored from the site. Static
 * helpers pack a clamped gray level into all four bytes of an ARGB int and multiply two ARGB
 * values channel by channel.
 */
package com.quavezo.ruyudeshuiha.market.registry;

import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;

public final class TypeDescriptor
{
  private Class type;
  public Site book;

  public TypeDescriptor() { }

  public TypeDescriptor(Class type0, Site book0)
  {
    this.type = type0;
    this.book = book0;
  }

  public final BinFirm create()
  {
    BinFirm firm;
    try
    {
      // Needs an accessible no-arg constructor; any failure is rethrown unchecked.
      firm = (BinFirm)this.type.newInstance();
    }
    catch (Exception ex)
    {
      throw new RuntimeException(ex);
    }
    firm.restoreFromState(this.book);
    return firm;
  }

  public static int floatToArgb(float f)
  {
    // f of 0.5 gives 127, so 0x7F7F7F7F; f at or above 1 gives 255 in every byte, and negative f
    // gives 0.
    int val = (int)(f * 255.0F);
    if (1.0F <= f)
      val = 255;
    if (val < 0)
      val = 0;
    return val << 24 | val << 16 | val << 8 | val;
  }

  public static int intToArgb(int _val)
  {
    int val = _val;
    if (val < 0)
      val = 0;
    if (255 < val)
      val = 255;
    return val << 24 | val << 16 | val << 8 | val;
  }

  public static int multiplyArgb(int a, int b)
  {
    // The unsigned shift leaves only the top byte, so no mask is needed.
    int a3 = a >>> 24;
    int a2 = a >>> 16 & 0xFF;
    int a1 = a >>> 8 & 0xFF;
    int a0 = a & 0xFF;

    int b3 = b >>> 24;
    int b2 = b >>> 16 & 0xFF;
    int b1 = b >>> 8 & 0xFF;
    int b0 = b & 0xFF;

    // Each channel product is shifted right by 8, so 255 times 128 gives 127.
    return a3 * b3 >>> 8 << 24 | a2 * b2 >>> 8 << 16 | a1 * b1 >>> 8 << 8 | a0 * b0 >>> 8;
  }
}
