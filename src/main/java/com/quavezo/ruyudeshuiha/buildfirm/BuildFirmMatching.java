/*
 * Scores and places a site that needs a resource on the tiles around it, matching each tile's
 * resource code against the site's rate. score walks grid cells from distance 2 to the site's
 * capacity and counts matching tiles, rejecting spots with none. It adds a capped bonus for that
 * count to scoreCandidate, minus a penalty for same-type own units within 10. Start spots are
 * drawn from the discoveryStats slot for the rate, and pickCandidateLocation then tries random
 * points 1 to 5 away from it.
 */
package com.quavezo.ruyudeshuiha.buildfirm;

import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.ai.PositionIndex;
import com.quavezo.ruyudeshuiha.ai.RoadPlanner;
import com.quavezo.ruyudeshuiha.search.candidate.Candidate;
import com.quavezo.ruyudeshuiha.game.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import pka.android.util.RandomUtil;

public final class BuildFirmMatching extends BuildFirmStrategy
{
   //*** Score ************************************************************************************
   @Override public final float score(Candidate candidate)
   { ActionSelector child = (ActionSelector)candidate;
     Player muser = state.world; int loc = child.position;
     Site site = Sites.ALL_SITES[resourceType];
     if (!child.canApply(site)) return -1000;
     PathFinder finder = state.game.grid.helper;
     byte stat = site.rate; short range = site.capacity;
     assert stat != 0;
     // Fills the shared grid cursor with the cells around loc; pop drains them until it returns
     // -268435457.
     finder.grid.push(loc,2,range);
     TileMap map = finder.map;
     int miningCount = 0, cell;
     while((cell = finder.grid.pop()) != -268435457)
     { byte res = (byte)(map.getTile(cell)>>>9 & 0xF);
       if (res == stat) miningCount++;
     }
     int dist = muser.unitTable.selectOfTypeWithin(site,loc,10);
     if (miningCount == 0) return -1000;
     float s = scoreCandidate(state, child);
     // Woodcutters reach the 120 cap with 15 matching tiles, other sites with 50: 10 tiles give 80
     // for a woodcutter and 24 otherwise.
     miningCount = (miningCount*MIN_MAX_ROAD_BONUS)/(site == Sites.WOODCUTTER ? 15 : 50);
     if (miningCount < 0) miningCount = 0; else if (miningCount > MIN_MAX_ROAD_BONUS) miningCount = MIN_MAX_ROAD_BONUS;
     // Each same-type own unit within 10 costs 80, capped at 100, so two already reach the cap.
     dist *= MIN_BONUS;
     if (dist < 0) dist = 0; else if (dist > 100) dist = 100;
     return s+miningCount-dist;
   }
   // scoring parameters
   static final byte MIN_MAX_ROAD_BONUS = 120, MIN_BONUS = 80;
   //*** Expand ***********************************************************************************
   @Override public final void expand(Candidate candidate)
   { ActionSelector child = (ActionSelector)candidate;
     pickCandidateLocation(state, child);
   }
   //*** Building *********************************************************************************
   @Override protected final Site getBuildingType() { return Sites.ALL_SITES[resourceType]; }
   //*** Init *************************************************************************************
   public BuildFirmMatching(Site plant) { resourceType = plant.index; }
   //*** Protected Operations *********************************************************************
   @Override
   protected final int findStartLocation(RoadPlanner state)
   { byte reserved = Sites.ALL_SITES[resourceType].rate;
     PositionIndex table = state.discoveryStats; 
     // An empty slot returns the value pickCandidateLocation treats as no start spot; otherwise a
     // recorded position is drawn at random.
     return table.slotCounts[reserved] == 0 ? -268435457 :
       table.slots[reserved][RandomUtil.random.nextInt(table.slotCounts[reserved])];
   }
   // state
   private byte resourceType;
}
