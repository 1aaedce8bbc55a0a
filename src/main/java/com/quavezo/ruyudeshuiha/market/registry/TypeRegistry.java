/*
 * Builds one TypeDescriptor per site at class load and files them in specs by site index. Several
 * sites share a class, Granary for four and Workshop for five, so a descriptor's site, not its
 * class, sets it apart.
 */
package com.quavezo.ruyudeshuiha.market.registry;

import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.building.structure.CounterNode;
import com.quavezo.ruyudeshuiha.building.structure.Producer;
import com.quavezo.ruyudeshuiha.building.structure.Granary;
import com.quavezo.ruyudeshuiha.building.structure.Mine;
import com.quavezo.ruyudeshuiha.building.structure.Pager;
import com.quavezo.ruyudeshuiha.building.structure.SlotScheduler;
import com.quavezo.ruyudeshuiha.building.structure.Stockpile;
import com.quavezo.ruyudeshuiha.building.structure.Depot;
import com.quavezo.ruyudeshuiha.building.structure.Workshop;

public class TypeRegistry
{
  private static TypeDescriptor firmSpec = new TypeDescriptor(Depot.class, Sites.WAREHOUSE);
  public static final TypeDescriptor quoteSpec = new TypeDescriptor(Stockpile.class, Sites.BASE);

  private static TypeDescriptor crystalSpec = new TypeDescriptor(Granary.class, Sites.CRYSTAL);

  private static TypeDescriptor ironSpec = new TypeDescriptor(Granary.class, Sites.IRON);

  private static TypeDescriptor stoneSpec = new TypeDescriptor(Granary.class, Sites.STONE);

  private static TypeDescriptor woodSpec = new TypeDescriptor(Granary.class, Sites.WOODCUTTER);

  private static TypeDescriptor farmSpec = new TypeDescriptor(Mine.class, Sites.FARM);

  private static TypeDescriptor guardSpec = new TypeDescriptor(Pager.class, Sites.GUARD);

  private static TypeDescriptor defenseSpec = new TypeDescriptor(Producer.class, Sites.DEFENSE);
  private static TypeDescriptor maintenanceSpec = new TypeDescriptor(CounterNode.class, Sites.MAINTENANCE);

  private static TypeDescriptor cementSpec = new TypeDescriptor(Workshop.class, Sites.CEMENT);

  private static TypeDescriptor fuelSpec = new TypeDescriptor(Workshop.class, Sites.FUEL);

  private static TypeDescriptor steelSpec = new TypeDescriptor(Workshop.class, Sites.STEEL);

  private static TypeDescriptor semiconductorSpec = new TypeDescriptor(Workshop.class, Sites.SEMICONDUCTOR);

  private static TypeDescriptor ammunitionSpec = new TypeDescriptor(Workshop.class, Sites.AMMUNITION);

  private static TypeDescriptor robotSpec = new TypeDescriptor(SlotScheduler.class, Sites.ROBOT);

  /**
   * Indexed by each descriptor's site index.
   */
  public static final TypeDescriptor[] specs = new TypeDescriptor[Sites.SITE_COUNT];

  /**
   * The descriptor fields are declared above this block, so they are already set when it runs.
   */
  static
  {
    // Listing order does not matter, since each descriptor is placed by its own site index.
    TypeDescriptor[] arrTypeDescriptor = { firmSpec, quoteSpec, defenseSpec, farmSpec, guardSpec, maintenanceSpec, woodSpec, ammunitionSpec, cementSpec, fuelSpec, robotSpec, semiconductorSpec, steelSpec, ironSpec, crystalSpec, stoneSpec };
    // index every descriptor by its site; each site must be covered exactly once
    for (TypeDescriptor descr : arrTypeDescriptor)
    {
      assert (specs[descr.book.index] == null) : descr.toString();
      // An index at or above SITE_COUNT throws ArrayIndexOutOfBoundsException whether or not
      // assertions are enabled, failing class initialization.
      specs[descr.book.index] = descr;
    }
    // With assertions disabled neither check runs, so a duplicate would replace the earlier
    // descriptor and a missing site would stay null.
    for (int i = 0; i < Sites.SITE_COUNT; i++)
      assert (specs[i] != null) : Sites.ALL_SITES[i];
  }
}
