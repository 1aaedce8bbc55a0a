/*
 * Tracks the simulation and save slot in use, and writes or deletes that slot's save through the
 * shared SlotStore. Call attach first. After deleteSave runs, the finished flag refuses further
 * saves until the next attach.
 */
package com.quavezo.ruyudeshuiha.engine.runner;

import android.os.SystemClock;
import android.util.Log;

import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.search.store.SlotStore;

import app.buffer.StringSink;

public class SaveGameManager {
    public Simulation world;
    public int slot;
    /**
     * Set by deleteSave. While it is true, saveGame writes nothing and deleteSave does nothing, so
     * a deleted slot is not written again.
     */
    private boolean levelFinished;

    public SaveGameManager() {
        SystemClock.uptimeMillis();
        new StringSink();
        this.levelFinished = false;

    }

    public void attach(Simulation world, int slot) {
        this.world = world;
        this.slot = slot;
        this.levelFinished = false;
    }

    /**
     * 游戏数据保存
     */
    public final boolean saveGame() {
        boolean saved = false;
        // Returns false without writing when the level is finished or the slot is -1; otherwise
        // the result is whatever saveSlot reports.
        if (this.levelFinished) Log.d("sphdeb", "saveGame: levelFinished");
        else if (this.slot == -1) Log.d("sphdeb", "saveGame: no savegame slot defined");
            else  saved = SlotStore.INSTANCE.saveSlot(this.world, this.slot);
        return saved;
    }

    /**
     * 清除已保存的游戏数据
     */
    public final void deleteSave() {
        if (!this.levelFinished) {
            // The flag is set before the file is deleted, so a repeated call deletes nothing.
            this.levelFinished = true;
            SlotStore store = SlotStore.INSTANCE;
            int slotIndex = this.slot;
            String fileName = SlotStore.slotFileName(slotIndex);
            store.context.deleteFile(fileName);
        }

    }
}
