/*
 * Shared base for build-site candidates. Each subclass names its site type through getBuildingType
 * and supplies score and expand, while this class holds five ActionSelector children and the
 * placement and scoring helpers. setState must run before checkChild, since it sets the buildable
 * flag that checkChild reads. The placement helpers fill a selector's position and a direction
 * from 0 to 3 with the first orientation canPlace accepts, or reset the selector when every try
 * fails. evaluateScore weighs distances, nearby GUARD and DEFENSE units and the tiles under the
 * footprint.
 */
package com.quavezo.ruyudeshuiha.buildfirm;

import com.quavezo.ruyudeshuiha.ai.RoadPlanner;
import com.quavezo.ruyudeshuiha.ai.SpotFinder;
import com.quavezo.ruyudeshuiha.search.candidate.Candidate;
import com.quavezo.ruyudeshuiha.search.candidate.CompositeCandidate;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.tilemap.TileMap;
import pka.android.timing.TimingStats;
import pka.android.util.RandomUtil;

/** Base candidate for choosing where to build a firm of a given site type. */
public abstract class BuildFirmStrategy extends CompositeCandidate
{
   /**
    * Rejects every child while the site type is not buildable; otherwise the outcome of applying
    * the move decides.
    */
   @Override public final boolean checkChild(Candidate c)
   { ActionSelector child = (ActionSelector)c;
     if (!buildable) { state.world.log("SBuildFirm: non builable"); return false; }
     return child.applyMove(getBuildingType());
   }
   //*** Fields ***********************************************************************************
   boolean buildable;
   //*** Init *************************************************************************************
   public BuildFirmStrategy() { super(new ActionSelector[] { new ActionSelector(), new ActionSelector(), new ActionSelector(), new ActionSelector(), new ActionSelector() }); }
   /**
    * The site is buildable only when its range does not exceed the game's seed.
    */
   @Override public final void setState(RoadPlanner state)
   { super.setState(state);
     buildable = getBuildingType().range <= state.game.seed;
   }
   /**
    * One timer shared by all instances; it times the part of evaluateScore from gathering unit
    * counts to the end of the footprint pass.
    */
   static TimingStats profiler = new TimingStats();
   //*** Operations *******************************************************************************
   public final void selectLocation(RoadPlanner state, ActionSelector selector, boolean main)
   { selector.reset();
     // One random start direction serves all five tries, so each try walks the directions in the
     // same rotated order.
     byte choice = (byte)RandomUtil.random.nextInt(4);
     SpotFinder table = state.biasTable;
     for(int t = 0 ; t < 5 ; t++)
     { int loc; // select an initial location suitable for the site type
       // In main mode the start comes from pick; otherwise a random recorded candidate is used,
       // with pick as the fallback when there are none.
       if (main) loc = table.pick();
       else if (table.candidateCount == 0) loc = table.pick();
       else loc = table.candidates[RandomUtil.random.nextInt(table.candidateCount)];
       if (tryDirections(state, selector, loc, choice)) return;
     }   
     // no location found
     selector.reset();
   }
   public final void pickCandidateLocation(RoadPlanner state, ActionSelector selector)
   { selector.reset();
     // Up to three start spots, each tried at ten random points 1 to 5 away and clamped to the
     // grid, so at most 30 positions are tested.
     for(int t = 0 ; t < 3 ; t++)
     { int loc = findStartLocation(state); // select an initial location suitable for the site type
       // A missing start ends the search at once, and the selector is left reset.
       if (loc == -268435457) { String message = "SBuildFirm.resetCandidate(): no initial loc found "+this; break; }
       for(int i = 0 ; i < 10 ; i++)
       { byte choice = (byte)RandomUtil.random.nextInt(4);
         if (tryDirections(state,selector,state.game.grid.clampIndex(RandomUtil.randomPointInRange(loc, 1, 5)),choice)) return;
       }
     }
     // no location found
     selector.reset();
   }
   
   private boolean tryDirections(RoadPlanner state, ActionSelector selector, int loc, byte choice)
   { for(byte d = 0 ; d < 4 ; d++)
     { byte dir = (byte)((choice+d)%4);
       if (state.world.canPlace(getBuildingType(),loc,dir))
       { selector.position = loc;
         selector.action = dir;
         return true;
       }
     }
     return false;
   }
   
   /**
    * By default the start is the position of a random own unit, or -268435457 when the table
    * yields none.
    */
   protected int findStartLocation(RoadPlanner state)
   { BinFirm f = state.world.unitTable.randomItem();
     return (f == null) ? -268435457 : f.position;
   }
   //*** Protected Operations *********************************************************************
   protected abstract Site getBuildingType();
   //*** Score ************************************************************************************
   protected final float scoreCandidate(RoadPlanner state, ActionSelector child) { return evaluateScore(state,child,false); }
   
   /**
    * With previewSelection true, own GUARD and DEFENSE counts become zero and the enemy unit
    * distance becomes 1000. Enemy counts are gathered in both modes.
    */
   protected final float evaluateScore(RoadPlanner state, ActionSelector selector, boolean previewSelection)
   { // when previewing, own sites are not counted and the enemy is taken as far away
     int loc = selector.position; profiler.start();
     int defense = previewSelection ? 0 : state.ownedPieces.selectSameTypeWithin(Sites.GUARD,loc,25);
     int development = previewSelection ? 0 : state.ownedPieces.selectSameTypeWithin(Sites.DEFENSE,loc,Sites.DEFENSE.range);
     int enemyDist = previewSelection ? 1000 : state.opponent().unitTable.distanceTo(loc);
     int enemyDefense = state.opponent().unitTable.selectSameTypeWithin(Sites.GUARD,loc,25);
     int enemyDevelopment = state.opponent().unitTable.selectSameTypeWithin(Sites.DEFENSE,loc,Sites.DEFENSE.range);
     Site type = getBuildingType();
     // Bit dx + dy*5 of values[action] marks a covered cell of the 5x5 footprint for that
     // direction.
     int bits = type.values[selector.action];
     TileMap map = state.game.grid; int buildTiles = 0, resTiles = 0;
     // count flagged and resource tiles under the site's footprint
     for(byte dy = 0 ; dy < 5 ; dy++)
       for(byte dx = 0 ; dx < 5 ; dx++)
         if (((1<<(dx+dy*5)) & bits) != 0)
         { int row = ((loc>>>16)+dy-2)<<16 | (loc & 0xFFFF);
           int locout = ((dx-2)+(row & 0xFFFF)) & 0xFFFF | (row & ~0xFFFF);
           // Bit 25 marks a flagged tile, and resource codes 4 and 5 count as resource tiles.
           if ((byte)(map.getTile(locout)>>>25 & 1) != 0) buildTiles++;
           { byte res = (byte)(map.getTile(locout)>>>9 & 0xF);
             if (res == 4 || res == 5) resTiles++;
           }
         }
     profiler.stop();
     int excessDefense = Math.max(0, enemyDefense-defense);
     // A surplus of three or more enemy guards counts two more when the enemy is closer than 6. In
     // preview mode the distance is 1000, so this never applies.
     if (excessDefense >= 3 && enemyDist < 6) excessDefense += 2;
     // Player distance beyond 20 is halved and capped, then inverted: 20 or less gives 50, 60
     // gives 30, and 120 or more gives 0.
     int borderDist = (state.world.distanceTo(loc)-20)>>1;
     if (borderDist < 0) borderDist = 0; else if (borderDist > 50) borderDist = 50; borderDist = 50-borderDist;
     // Own-unit distance beyond 10 is halved, capped at 50 and subtracted: distance 30 takes 10
     // off.
     int allyDist = (state.world.unitTable.distanceTo(loc)-10)>>1;
     if (allyDist < 0) allyDist = 0; else if (allyDist > 50) allyDist = 50; allyDist = borderDist-allyDist;
     // The enemy unit distance adds at most 30, so preview mode always adds 30.
     if (enemyDist < 0) { }
     else if (enemyDist > 30) { allyDist += 30; }
     else { allyDist += enemyDist; }
     // Opponent distance in tens adds at most 20.
     enemyDist = state.world.opponentDistance(loc)/10;
     if (enemyDist < 0) enemyDist = 0; else if (enemyDist > 20) enemyDist = 20; enemyDist += allyDist;
     // Own DEFENSE and GUARD units add 10 and 5 each, capped at 80. Enemy ones subtract 40 and 20
     // each, capped at 150.
     allyDist = development*DEV_BONUS+defense*DEF_BONUS;
     if (allyDist < 0) allyDist = 0; else if (allyDist > 80) allyDist = 80; allyDist += enemyDist;
     enemyDefense = enemyDevelopment*DEV_THREAT+enemyDefense*DEF_THREAT;
     if (enemyDefense < 0) enemyDefense = 0; else if (enemyDefense > 150) enemyDefense = 150; allyDist -= enemyDefense;
     // Flagged tiles cost 20 each, up to 100, and resource tiles cost 10 each, up to 40.
     enemyDefense = buildTiles*BLD_PENALTY;
     if (enemyDefense < 0) enemyDefense = 0; else if (enemyDefense > 100) enemyDefense = 100; allyDist -= enemyDefense;
     enemyDefense = resTiles*RES_PENALTY;
     if (enemyDefense < 0) enemyDefense = 0; else if (enemyDefense > 40) enemyDefense = 40; allyDist -= enemyDefense;
     // The clamp to -150..100 comes before the surplus penalty, so a clamped 100 with two surplus
     // enemy guards returns -100.
     if (allyDist < -150) allyDist = -150; else if (allyDist > 100) allyDist = 100;
     return allyDist-excessDefense*EXCESS_DEF_PENALTY;
   }
   // scoring parameters
   private static final byte RES_PENALTY = 10, BLD_PENALTY = 20, DEF_BONUS = 5, DEF_THREAT = 20, DEV_BONUS = 10, DEV_THREAT = 40, EXCESS_DEF_PENALTY = 100;
}
