/*
 * Scores and places MAINTENANCE sites. score rejects spots within distance 7 of the player and
 * takes the evaluateScore preview value. It subtracts a capped penalty for MAINTENANCE units
 * within 20 and adds a capped bonus for all own units within 20. expand uses selectLocation in
 * main mode.
 */
package com.quavezo.ruyudeshuiha.buildfirm;

import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.search.candidate.Candidate;
import com.quavezo.ruyudeshuiha.building.structure.Stockpile;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;

public final class BuildFirmSecondary extends BuildFirmStrategy
{
   //*** Score ************************************************************************************
   @Override public final float score(Candidate candidate)
   { ActionSelector child = (ActionSelector)candidate;
     Player muser = state.world; Stockpile target = muser.home; int loc = child.position;
     Site site = Sites.MAINTENANCE;
     if (!child.canApply(site)) return -1000;
     int cnt = muser.unitTable.selectOfTypeWithin(site,loc,MAINTENANCE_RANGE);
     int cnt2 = muser.unitTable.selectWithin(loc,SITE_SPACING);
     int dist = muser.distanceTo(loc);
     if (dist <= 7) return -1000;
     float s = evaluateScore(state, child, true);
     // Each nearby MAINTENANCE unit costs 80, capped at 200: one costs 80, and three or more cost
     // 200.
     cnt *= MAINTENANCE_MAX_BONUS;
     if (cnt < 0) cnt = 0; else if (cnt > 200) cnt = 200;
     s -= cnt;
     // Each own unit within SITE_SPACING adds 20, so four or more reach the 80 cap.
     cnt = (cnt2)*SPACING_BONUS;
     if (cnt < 0) cnt = 0; else if (cnt > 80) cnt = 80;
     return s+cnt;
   }
   // scoring parameters
   static final byte MAINTENANCE_MAX_BONUS = 80, SPACING_BONUS = 20, SITE_SPACING = 20, MAINTENANCE_RANGE = 20;
   //*** Expand ***********************************************************************************
   @Override public final void expand(Candidate candidate)
   { ActionSelector child = (ActionSelector)candidate;
     selectLocation(state, child, true);
   }
   //*** Building *********************************************************************************
   @Override protected final Site getBuildingType() { return Sites.MAINTENANCE; }
}
