/*
 * Scores and places GUARD sites. score gates a spot on how many own GUARD units lie within
 * GUARD_RANGE, the nearest own unit's distance and the opponent's distance. It then adjusts the
 * evaluateScore preview value with a penalty for nearby guards, a bonus for distance from own
 * units, a bonus for own units in range, and a guarding bonus near home or the opponent. expand
 * uses selectLocation with bias-table candidates.
 */
package com.quavezo.ruyudeshuiha.buildfirm;

import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.search.candidate.Candidate;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import pka.android.util.Directions;

public final class BuildFirmDefensive extends BuildFirmStrategy
{
   //*** Score ************************************************************************************
   @Override public final float score(Candidate candidate)
   { ActionSelector child = (ActionSelector)candidate;
     Player ally = state.world, enemy = state.opponent();
     Site site = Sites.GUARD;
     int target = child.position;
     if (!child.canApply(site)) return -1000;
     int defense = ally.unitTable.selectOfTypeWithin(site,target,GUARD_RANGE), guarding;
     int dist = ally.unitTable.distanceToNearest(target);
     int borderDist = ally.unitTable.selectWithin(target,GUARD_RANGE);
     int opptSpacing = enemy.unitTable.distanceTo(target);
     int edge = Directions.manhattanDistance(ally.home.position, target);
     // Kept only with fewer than three nearby guards, and either fewer than two with the nearest
     // own unit at least 10 away, or the opponent within 30. Two guards with the opponent at 40 is
     // rejected.
     if (!(defense < 3 && (defense < 2 && dist >= 10 || opptSpacing <= 30))) return -1000;
     float s = evaluateScore(state, child, true);
     defense *= POST_DIST_PENALTY;
     if (defense < 0) defense = 0; else if (defense > 300) defense = 300;
     s -= defense;
     // Integer scaling by 200/18: distance 9 gives 1800/18 = 100, and 18 or more reaches the 200
     // cap.
     defense = dist*GUARD_MAX_BONUS/GUARD_RANGE;
     if (defense < 0) defense = 0; else if (defense > 200) defense = 200;
     s += defense;
     // Each own unit within GUARD_RANGE adds 50, capped at 100; the value joins the score only in
     // the return.
     defense = borderDist*SPACING_BONUS;
     if (defense < 0) defense = 0; else if (defense > 100) defense = 100;
     // The guarding bonus is only ever 100 or 0. It is 100 when adjusted score plus opponent distance
     // falls under PATROL_DIST, or when the site is within Manhattan distance 8 of home.
     if (defense+s+opptSpacing < PATROL_DIST)
       guarding = 100;
     else
       guarding = edge < 8 ? 100 : 0;
     return s + defense + guarding;
   }
   // scoring parameters
   static final int GUARD_RANGE = 18, GUARD_MAX_BONUS = 200, POST_DIST_PENALTY = 150, SPACING_BONUS = 50, PATROL_DIST = 30;
   //*** Expand ***********************************************************************************
   @Override public final void expand(Candidate candidate)
   { ActionSelector child = (ActionSelector)candidate;
     selectLocation(state, child, false);
   }
   //*** Building *********************************************************************************
   @Override protected final Site getBuildingType() { return Sites.GUARD; }
}
