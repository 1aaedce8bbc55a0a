/*
 * Builds the simulation that the building tests share. A Robolectric GameActivity becomes
 * LevelLoader's context and supplies TextUtil's resources, and the second entry of the shipped
 * level list is loaded and turned into a state. A ThreadedSimulation then attaches and dispatches
 * it, so its entities are wired before any test advances the queue.
 */
package com.quavezo.ruyudeshuiha.building.structure;

import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.c.level.LevelLoader;
import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.engine.runner.ThreadedSimulation;

import org.robolectric.Robolectric;

import pka.android.bluetooth.GameActivity;

/** The second shipped level against the computer, loaded and wired as a game's runner does. */
final class ShippedLevel {
    private ShippedLevel() {
    }

    static Simulation start() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).get();
        LevelLoader.context = activity;
        TextUtil.resources = activity.getResources();
        Simulation sim = LevelLoader.loadLevel(LevelLoader.loadLevelList().levels[1]).createState(1);
        // the game's runner wires the simulation's senders before the first tick
        ThreadedSimulation runner = new ThreadedSimulation();
        runner.attach(sim, 0);
        runner.dispatchEntities();
        return sim;
    }
}
