/*
 * Scores and places WAREHOUSE sites. score keeps only spots with at least four own units within
 * MILITARY_SPACING and no WAREHOUSE among them. It then adds capped bonuses for the player's
 * distance to the spot and for the nearby unit count to the evaluateScore preview value. expand
 * uses selectLocation in main mode.
 */
package com.quavezo.ruyudeshuiha.buildfirm;

import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.search.candidate.Candidate;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;

public final class BuildFirmMilitary extends BuildFirmStrategy
{
   //*** Score ************************************************************************************
   @Override public final float score(Candidate candidate)
   { ActionSelector child = (ActionSelector)candidate;
     Player muser = state.world; int loc = child.position;
     Site site = Sites.WAREHOUSE;
     if (!child.canApply(site)) return -1000;
     int military = muser.unitTable.selectOfTypeWithin(site,loc,MILITARY_SPACING);
     int excl = muser.unitTable.selectWithin(loc,MILITARY_SPACING);
     if (excl < 4 || military > 0) return -1000;
     float s = evaluateScore(state, child, true);
     military *= MILITARY_PENALTY;
     if (military < 0) military = 0; else if (military > 300) military = 300;
     s -= military;
     int dist = muser.distanceTo(loc);
     // Each unit of distance adds 5, capped at 100 from distance 20 on.
     dist *= 5;
     if (dist < 0) dist = 0; else if (dist > 100) dist = 100;
     // Each nearby unit adds 20, capped at 200: the minimum of four gives 80, and ten or more give
     // 200.
     excl *= 20;
     if (excl < 0) excl = 0; else if (excl > 200) excl = 200;
     return s+dist+excl;
   }
   // scoring parameters
   static final int MILITARY_SPACING = 25, MILITARY_PENALTY = 150;
   //*** Expand ***********************************************************************************
   @Override public final void expand(Candidate candidate)
   { ActionSelector child = (ActionSelector)candidate;
     selectLocation(state, child, true);
   }
   //*** Building *********************************************************************************
   @Override protected final Site getBuildingType() { return Sites.WAREHOUSE; }
}
