/*
 * Scores and places DEFENSE sites. score rejects spots the selector cannot apply, spots with two
 * or more own DEFENSE units within the site's capacity, and spots with one or fewer own units
 * there. Otherwise it adjusts the evaluateScore preview value by a nearby-DEFENSE penalty, a
 * nearby-unit bonus and an opponent-distance term. expand uses selectLocation with bias-table
 * candidates. Loading the class registers it through BuildFirmRegistrar.
 */
package com.quavezo.ruyudeshuiha.buildfirm;

import com.quavezo.ruyudeshuiha.player.Player;
import com.quavezo.ruyudeshuiha.search.candidate.Candidate;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import java.io.IOException;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

public class BuildFirmBasic extends BuildFirmStrategy
{
   static { new BuildFirmRegistrar(BuildFirmBasic.class); }
   //*** Score ************************************************************************************
   @Override public final float score(Candidate candidate)
   { ActionSelector child = (ActionSelector)candidate;
     Player muser = state.world, optser = state.opponent(); Site site = Sites.DEFENSE;
     short range = site.capacity; int loc = child.position;
     if (!child.canApply(site)) return -1000;
     int defense = muser.unitTable.selectOfTypeWithin(site,loc,range);
     if (defense >= 2) return -1000;
     int dist = muser.unitTable.selectWithin(loc,range);
     if (dist <= 1) return -1000;
     int oppDist = optser.unitTable.distanceTo(loc);
     float s = evaluateScore(state, child, true);
     // One nearby DEFENSE unit costs 200. Two would reach the 300 cap, but such spots are rejected
     // above.
     defense *= DEVELOP_DIST_PENALTY;
     if (defense < 0) defense = 0; else if (defense > 300) defense = 300;
     s -= defense;
     // Each own unit in range adds 50, so four or more units give the full 200.
     defense = dist*UNIT_DIST_BONUS;
     if (defense < 0) defense = 0; else if (defense > 200) defense = 200;
     s += defense;
     // Opponent distance beyond 10 is subtracted, capped at 80: distance 25 costs 15, and distance
     // 5 costs nothing.
     oppDist -= OPP_DIST_MIN_BONUS;
     if (oppDist < 0) oppDist = 0; else if (oppDist > 80) oppDist = 80;
     return s-oppDist;
   }
   // scoring parameters
   static final int OPP_DIST_MIN_BONUS = 10, UNIT_DIST_BONUS = 50, DEVELOP_DIST_PENALTY = 200;
   //*** Expand ***********************************************************************************
   @Override public final void expand(Candidate candidate)
   { ActionSelector child = (ActionSelector)candidate;
     selectLocation(state, child, false);
   }
   //*** Building *********************************************************************************
   @Override protected final Site getBuildingType() { return Sites.DEFENSE; }
   
   //*** I/O **************************************************************************************
   @Override public final void write(OutputWriter output) throws IOException { super.write(output); }
   @Override public final void read(InputReader input, int header) throws IOException { super.read(input, header); }
}
