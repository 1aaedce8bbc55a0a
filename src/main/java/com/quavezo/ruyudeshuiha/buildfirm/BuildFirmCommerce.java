/*
 * Scores and places a site that consumes inputs, by how far a spot lies from own units able to
 * supply one input. score picks one of the site's inputs at random, so the same spot can score
 * differently between calls. It fills the unit table's selection with units whose type is a source
 * of that input and measures the distance from the spot to the nearest one. The capped distance
 * penalty is subtracted from scoreCandidate. expand uses selectLocation in main mode, so start
 * spots come from the bias table's pick.
 */
package com.quavezo.ruyudeshuiha.buildfirm;

import com.quavezo.ruyudeshuiha.search.candidate.Candidate;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.game.pathing.UnitList;
import com.quavezo.ruyudeshuiha.building.site.IngredientSite;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import pka.android.util.RandomUtil;
import pka.util.pool.ArrayUtil;

public final class BuildFirmCommerce extends BuildFirmStrategy
{
   //*** Score ************************************************************************************
   @Override public final float score(Candidate candidate)
   { ActionSelector child = (ActionSelector)candidate;
     UnitList units = state.world.unitTable; int loc = child.position;
     IngredientSite site = (IngredientSite)(Sites.ALL_SITES[resourceType]);
     if (!child.canApply(site)) return -1000;
     // site.inputs must be non-empty, since nextInt throws for a bound of zero.
     Site[] sourceType = Sites.sitesByType[site.inputs[RandomUtil.random.nextInt(site.inputs.length)]]; int ofs = 0;
     // select the units whose type is one of the chosen input's sources
     for(int i = 0 ; i < units.count ; i++)
     { BinFirm unit = units.items[i];
       if ((unit.typeIndex == -1 || unit.typeIndex >= 0) && ArrayUtil.indexOf(sourceType,unit.getType()) != -1) units.selected[ofs++] = unit;
     }
     // Records how many units were gathered; the selected array belongs to the shared unit table
     // and can hold older entries beyond this count.
     units.selectedCount = ofs;
     int source = units.distanceToNearest(loc);
     float s = scoreCandidate(state, child);
     // The first 6 cells of distance are free, then each costs 5, capped at 100: distance 10 costs
     // 20, and distance 30 gives 120, which is capped to 100.
     source = (source-6)*DIST_PENALTY;
     if (source < 0) source = 0; else if (source > MAX_DIST_PENALTY) source = MAX_DIST_PENALTY;
     return s-source;
   }
   // scoring parameters
   static final byte DIST_PENALTY = 5, MAX_DIST_PENALTY = 100;
   //*** Expand ***********************************************************************************
   @Override public final void expand(Candidate candidate)
   { ActionSelector child = (ActionSelector)candidate;
     selectLocation(state, child, true);
   }
   //*** Building *********************************************************************************
   @Override protected final Site getBuildingType() { return (IngredientSite)Sites.ALL_SITES[resourceType]; }
   //*** Init *************************************************************************************
   public BuildFirmCommerce(IngredientSite type) { resourceType = type.index; }
   //*** Debug ************************************************************************************
   @Override public final String toString() { return "SBuildFirmComMan:"+(IngredientSite)Sites.ALL_SITES[resourceType]; }
   //*** State ************************************************************************************
   private byte resourceType;
}
