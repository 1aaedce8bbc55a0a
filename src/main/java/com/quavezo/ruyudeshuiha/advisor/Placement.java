package com.quavezo.ruyudeshuiha.advisor;

import com.quavezo.ruyudeshuiha.player.VillageScreen;

public final class Placement {
  public VillageScreen owner;
  public int since;
  public int lastCell;
  
  public Placement(VillageScreen city) {
    since = -10000;
    this.owner = city;
  }

  public Placement() {
    super();
  }

  /** Returns the start offset that aligns an item of the given size within a span of length d. */
  public static int alignOffset(byte dir, int d, int size) {
    // Centering rounds toward zero, so d=10 and size=3 give offset 3. A size larger than d gives a
    // negative offset.
    int offset;
    switch (dir) {
      case 0:
      case 3:
        offset = 0;
        break;
      case 1:
        offset = (d - size) / 2;
        break;
      case 2:
      case 4:
        offset = d - size;
        break;
      default:
        // Any dir outside 0 to 4 is rejected.
        throw new UnsupportedOperationException();
    }
    return offset;
  }
}
