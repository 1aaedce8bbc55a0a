package com.quavezo.ruyudeshuiha.buildfirm;

import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.ai.RoadPlanner;
import com.quavezo.ruyudeshuiha.search.candidate.Candidate;
import com.quavezo.ruyudeshuiha.game.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import com.quavezo.ruyudeshuiha.building.site.FarmSite;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;

public final class BuildFirmCluster extends BuildFirmStrategy
{
   //*** Score ************************************************************************************
   @Override public final float score(Candidate candidate)
   { ActionSelector child = (ActionSelector)candidate;
     Player muser = state.world; int loc = child.position;
     // resourceType holds the index of the FarmSite given to the constructor, so this cast
     // matches.
     FarmSite site = (FarmSite)Sites.ALL_SITES[resourceType];
     if (!child.canApply(site)) return -1000;
     PathFinder finder = state.game.grid.helper;
     short range = site.capacity;
     // Counts plain-road cells the grid visits from 2 up to the site's capacity. Five or fewer
     // rejects the spot. loc is reused as the grid cursor, so it no longer holds the position
     // after this loop.
     finder.grid.push(loc,2,range);
     TileMap map = finder.map; int count = 0;
     while((loc = finder.grid.pop()) != -268435457) if (map.isPlainRoad(loc)) count++;
     if (count <= 5) return -1000;
     float s = scoreCandidate(state, child);
     // The road count is scaled against cellCount and capped at 120. With FARM capacity 5, cellCount
     // is 5*5<<2 = 100, so 50 road cells give 60.
     count = (count*FARM_MAX_ROAD_BONUS)/cellCount;
     if (count < 0) count = 0; else if (count > FARM_MAX_ROAD_BONUS) count = FARM_MAX_ROAD_BONUS;
     return count+s;
   }
   // scoring parameters
   static final byte FARM_MAX_ROAD_BONUS = 120;
   //*** Expand ***********************************************************************************
   @Override public final void expand(Candidate candidate)
   { ActionSelector child = (ActionSelector)candidate;
     pickCandidateLocation(state, child);
   }
   //*** Building *********************************************************************************
   @Override protected final Site getBuildingType() { return (FarmSite)Sites.ALL_SITES[resourceType]; }
   //*** Fields ***********************************************************************************
   private static int cellCount = Sites.FARM.capacity*Sites.FARM.capacity<<2;
   //*** Init *************************************************************************************
   public BuildFirmCluster(FarmSite type) { resourceType = type.index; }
   //*** Protected Operations *********************************************************************
   @Override
   protected final int findStartLocation(RoadPlanner state)
   { int minDist = Integer.MAX_VALUE, loc = -268435457;
     // Samples random map points and keeps the plain-road one nearest own units. It returns the
     // sentinel when no sampled point is a plain road.
     for(int i = 0 ; i < 50 ; i++)
     { int point = state.game.grid.randomIndex();
       if (!state.game.grid.isPlainRoad(point)) continue;
       int dist = state.world.unitTable.distanceTo(point);
       if (dist < minDist)
       { minDist = dist;
         loc = point;
       }
       i += 10;
     }
     return loc;
   }
   // state
   private byte resourceType;
}
