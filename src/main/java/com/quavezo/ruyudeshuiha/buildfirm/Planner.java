/*
 * Each run walks a fixed sequence: check for enemy guards near the home storage, throttle by own
 * building count against the clock and the opponent's size, pick a strategy from road-value peaks
 * or from building quotas, gate non-urgent builds on open construction sites, stored materials and
 * builders, then run the chosen strategy's search for 40 iterations. The result is published
 * through the shared RoadPlanner: its state and cooldown receive the building type and bonus when
 * the search is incomplete, otherwise lastTick is stamped. The strategies are transient and are
 * rebuilt in the constructor.
 */
package com.quavezo.ruyudeshuiha.buildfirm;

import android.os.SystemClock;

import com.quavezo.ruyudeshuiha.ai.RoadPlanner;
import com.quavezo.ruyudeshuiha.ai.TypeTable;
import com.quavezo.ruyudeshuiha.ai.ValueMap;
import com.quavezo.ruyudeshuiha.building.site.BasicSite;
import com.quavezo.ruyudeshuiha.building.site.DrillSite;
import com.quavezo.ruyudeshuiha.building.site.FarmSite;
import com.quavezo.ruyudeshuiha.building.site.IngredientSite;
import com.quavezo.ruyudeshuiha.building.site.MultiInputSite;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.building.structure.BinFirm;
import com.quavezo.ruyudeshuiha.building.structure.ConstructionSite;
import com.quavezo.ruyudeshuiha.building.structure.Stockpile;
import com.quavezo.ruyudeshuiha.game.pathing.UnitList;
import com.quavezo.ruyudeshuiha.game.commodity.CommodityType;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.search.candidate.CompositeCandidate;
import pka.android.util.Directions;
import pka.android.util.RandomUtil;
import pka.io.Schema;
import pka.io.Serializable2;
import pka.io.stream.InputReader;
import pka.io.stream.OutputWriter;

import java.io.IOException;
import java.util.Arrays;

/**
 * Decides on each run() whether to build now and which strategy chooses the building. Only
 * lastTick is saved.
 */
public class Planner implements Serializable2 {
    public static final Schema SCHEMA = new PlannerType(Planner.class);

    /**
     * This must be assigned before run; being transient, write does not save it.
     */
    public transient RoadPlanner state;

    /**
     * Scratch totals indexed by commodity id, cleared and refilled on each non-urgent run.
     */
    private transient int[] counts = new int[Commodities.count];

    /**
     * Indexed both by commodity index in the constructor and by road-value kind in run, so
     * kindCount must be at least Commodities.count.
     */
    public transient BuildFirmStrategy[] strategies = new BuildFirmStrategy[TypeTable.kindCount];

    public transient BuildFirmSecondary rollout = new BuildFirmSecondary();

    public transient BuildFirmDefensive fallback = new BuildFirmDefensive();

    public transient BuildFirmBasic expander = new BuildFirmBasic();

    public transient BuildFirmMilitary evaluator = new BuildFirmMilitary();

    /**
     * Clock value of the last run whose strategy search completed; run measures timeDelta from it.
     */
    private int lastTick;

    public Planner() {
        Site[] group;
        // Each commodity gets a strategy chosen by the class of its first site: drills and the
        // woodcutter match, farms cluster, multi-input sites trade; any other class, or an empty
        // site list, leaves the slot null.
        for (byte index = 0; index < Commodities.count; index++) {
            group = Sites.sitesByType[index];
            if (group.length > 0) {
                Site first = group[0];
                strategies[index] =
                                first instanceof DrillSite || first == Sites.WOODCUTTER
                                                ? new BuildFirmMatching(first)
                                                : first instanceof FarmSite
                                                                ? new BuildFirmCluster((FarmSite)first)
                                                                : first instanceof MultiInputSite
                                                                                ? new BuildFirmCommerce((IngredientSite)first)
                                                                                : null;
            }
        }
        strategies[TypeTable.robotKind] = new BuildFirmCommerce(Sites.ROBOT);
    }

    public final void run() {
        RoadPlanner output = state;
        // Reset on every run; it is overwritten with a building type index only when a strategy
        // search ends incomplete.
        output.state = -3;
        int currentTime = state.game.clock;
        int timeDelta = currentTime - lastTick;
        int buildings = state.ownedPieces.count;
        Stockpile centralStorage = state.world.home;
        // Example: a score of 0.75 gives 15000. A score of 1 or more gives 0 or less, which
        // switches off the first throttle test below and avoids dividing by zero.
        int buildSpeed = (int)(60000F * (1F - state.score));
        boolean needGuard = false;
        // Threats are only looked for once the score is above zero.
        if (state.score > 0F) {
            UnitList enemyBuildings = state.opponent().unitTable;
            int centralStoragePosition = centralStorage.position;
            byte guardId = Sites.GUARD.index;
            for (int index = 0; index < enemyBuildings.count; index++) {
                BinFirm element = enemyBuildings.items[index];
                // An enemy unit with typeIndex -1 or the guard type within Manhattan distance 25
                // of the home storage sets the need.
                if ((element.typeIndex == -1 || element.typeIndex == guardId)
                                && Directions.manhattanDistance(centralStoragePosition, element.position)
                                                <= 25) {
                    needGuard = true;
                    break;
                }
            }
            if (needGuard) {
                UnitList myBuildings = state.ownedPieces;
                int myCentralStoragePosition = centralStorage.position;
                BasicSite guardSite = Sites.GUARD;
                int guardCount = 0;
                for (int index = 0; index < myBuildings.count; index++) {
                    BinFirm element = myBuildings.items[index];
                    if (element.getType() == guardSite
                                    && Directions.manhattanDistance(myCentralStoragePosition, element.position)
                                                    <= 25) {
                        guardCount++;
                    }
                }
                // Two or more own guards within the same 25-tile radius cancel the need.
                if (guardCount >= 2) {
                    needGuard = false;
                }
            }
        }
        if (!needGuard) {
            // Since && binds tighter than ||, any one of four tests ends the run. Example: with
            // buildSpeed 15000 at clock 60000, 60000/15000 = 4; with 8 buildings, 8 - 3 = 5 > 4,
            // so the run stops if the opponent has fewer than 12 active units. A score of exactly
            // 0 with 3 or more buildings always stops here.
            if (buildSpeed > 0
                            && buildings - 3 > currentTime / buildSpeed
                            && buildings + 4 > state.opponent().unitTable.countActive()
                            || state.score == 0F && buildings >= 3
                            || state.score <= .1F
                                            && buildings - 6 >= state.opponent().unitTable.countActive()
                            || buildings >= 3 && state.score < .1 && timeDelta < 40000) {
                return;
            }
        }
        BuildFirmStrategy strategy;
        float bonus = 0F;
        boolean urgent = needGuard;
        if (needGuard) {
            strategy = fallback;
            urgent = true;
            bonus = 0;
        } else {
            // The values must be recomputed before the peaks are read.
            state.roadValue.update();
            ValueMap roadValue = state.roadValue;
            byte index = -1;
            float bestPeak = -1e3F;
            for (byte i = 0; i < TypeTable.kindCount; i++) {
                // Only kinds whose value exceeds 0.4 compete, and the highest peak wins; strict >
                // keeps the lowest index on ties. If none qualifies, index stays -1.
                if (roadValue.values[i] > .4F && roadValue.peaks[i] > bestPeak) {
                    index = i;
                    bestPeak = roadValue.peaks[i];
                }
            }
            ValueMap roadValue2 = state.roadValue;
            // With no kind chosen, -5 keeps urgent false.
            float bestPeak2 = index == -1 ? -5F : roadValue2.peaks[index];
            urgent = bestPeak2 >= 5F;
            BuildFirmStrategy bestStrategy = index != -1 ? strategies[index] : null;
            // A non-urgent run falls to the quota rules when no peak strategy exists, and
            // otherwise half the time at random.
            if (!urgent && (bestStrategy == null || RandomUtil.random.nextDouble() < 0.5)) {
                int buildingCount = state.ownedPieces.count;
                int maintenanceCount = state.ownedPieces.countOfType(Sites.MAINTENANCE);
                int guardCount = state.ownedPieces.countOfType(Sites.GUARD);
                // An unbuildable type counts as 10000, so its quota test below fails unless
                // buildingCount / 12 exceeds 10000.
                int defenseCount = expander.buildable
                                ? state.ownedPieces.countOfType(
                                                Sites.DEFENSE)
                                : 10000;
                int militaryCount = evaluator.buildable
                                ? state.ownedPieces.countOfType(
                                                Sites.WAREHOUSE)
                                : 10000;
                // Example: with 23 buildings, 23 / 11 = 2, so fewer than 2 maintenance sites picks
                // rollout. Having none at all also picks it once there are more than 6 buildings.
                if ((maintenanceCount == 0 && buildingCount > 6)
                                || maintenanceCount
                                                < buildingCount
                                                                / 11) {
                    strategy = rollout;
                } else if (defenseCount < buildingCount / 12) {
                    strategy = expander;
                } else if (militaryCount < buildingCount / 25) {
                    strategy = evaluator;
                } else if (guardCount < buildingCount / 5
                                || guardCount < buildingCount / 3 && bestStrategy == null
                                || timeDelta
                                                > 20000) {
                    strategy = fallback;
                } else {
                    // The peak strategy may be null here, in which case nothing is built this run.
                    strategy = bestStrategy;
                    bonus = bestPeak2;
                }
            } else {
                strategy = bestStrategy;
                bonus = bestPeak2;
            }
        }

        if (strategy != null) {
            // Urgent runs skip the site, material and builder gates below.
            if (!urgent) {
                int buildingSiteCount = 0;
                UnitList structures = state.world.unitTable;
                for (int i = 0; i < structures.count; i++) {
                    if (structures.items[i] instanceof ConstructionSite) {
                        // Construction sites are gathered into the world unit table's selected
                        // buffer, which units reads back below.
                        structures.selected[buildingSiteCount++] = structures.items[i];
                    }
                }
                structures.selectedCount = buildingSiteCount;
                // At a score of exactly 0, one open site blocks a new build; otherwise four do.
                if (buildingSiteCount >= (state.score == 0 ? 1 : 4)) {
                    return;
                }
                BinFirm[] units = state.world.unitTable.selected;
                Arrays.fill(counts, 0);
                // Each site is refreshed, then its needs are summed per commodity.
                // Site.defaultKeys maps a needs slot to a commodity id, so needs must have at
                // least as many entries as defaultKeys.
                for (int i = 0; i < buildingSiteCount; i++) {
                    ((ConstructionSite)units[i]).refresh();
                    byte[] keys = Site.defaultKeys;
                    for (int typeIndex = 0; typeIndex < keys.length; typeIndex++) {
                        byte id = keys[typeIndex];
                        counts[id] += ((ConstructionSite)units[i]).needs[typeIndex];
                    }
                }
                // the storage must cover what the open construction sites still need
                for (CommodityType type : Commodities.all){
                    if (centralStorage.stock.stock[type.id] < counts[type.id]) {
                        return;
                    }
                }
                // The current count of robot type 1 (builders) must exceed the number of open sites.
                if (state.world.counters.fixed[1].peekBack(0) <= buildingSiteCount) {
                    return;
                }
            }
            SystemClock.uptimeMillis();
            strategy.reset();
            // Reset clears the previous search, so the 40 iterations always start fresh.
            strategy.iterate(40);
            BuildFirmStrategy.profiler.print();
            CompositeCandidate.timer.print();
            CompositeCandidate.timerExpand.print();
            // An incomplete search publishes the building type and the peak bonus as cooldown. A
            // complete one stamps lastTick, which shortens timeDelta on the next run.
            if (!strategy.isComplete()) {
                state.state = strategy.getBuildingType().index;
                state.cooldown = bonus;
            } else {
                lastTick = currentTime;
            }
        }
    }

    @Override
    public final void write(OutputWriter output) throws IOException {
        // Only lastTick is stored; read must consume exactly this one int.
        output.output.writeInt(lastTick);
    }

    @Override
    public final void read(
                    InputReader input,
                    int version)
                    throws IOException {
        lastTick = input.input.readInt();
    }

}
