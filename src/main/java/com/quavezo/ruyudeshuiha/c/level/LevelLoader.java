/*
 * Loads level data and the level list from compressed asset files through one shared Codec.
 * context must be set before either method runs, because both open assets through it.
 */
package com.quavezo.ruyudeshuiha.c.level;

import com.quavezo.ruyudeshuiha.game.pathing.PathSearchException;
import com.quavezo.ruyudeshuiha.remote.RemoteMessageOutput;
import pka.android.bluetooth.GameActivity;
import pka.android.error.WrappedError;
import pka.io.Codec;

import java.io.IOException;
import java.io.InputStream;

public final class LevelLoader {
    private static Codec serializer;
    private static LevelList levelList;
    public static GameActivity context;

    static {
        final Codec clazz;
        (clazz = new Codec()).register(LevelData.TYPE);
        clazz.register(Tile.TYPE);
        clazz.register(LevelList.TYPE);
        LevelLoader.serializer = clazz;
    }

    public static LevelData loadLevel(final LevelInfo levelInfo) {
        try {
            // The asset path is dat/ followed by the level id and .dat, so id 3 opens dat/3.dat.
            final InputStream open = LevelLoader.context.getAssets().open("dat/" + Integer.toString(levelInfo.levelId) + ".dat");
            final LevelData level;
            (level = (LevelData) RemoteMessageOutput.readCompressed(LevelLoader.serializer, open, LevelData.class)).showAlert = levelInfo.levelId;
            level.displayName = levelInfo.getDisplayName();
            return level;
        }
        catch (IOException cause) {
            // IO failures become an unchecked WrappedError whose message carries the level id.
            throw new WrappedError("level=" + levelInfo.levelId, cause);
        }
    }

    public static LevelList loadLevelList() {
        // Cached after the first successful load; later calls return the same instance without
        // opening the asset again.
        if (LevelLoader.levelList == null) {
            try {
                LevelLoader.levelList = (LevelList) RemoteMessageOutput.readCompressed(LevelLoader.serializer, LevelLoader.context.getAssets().open("dat/p0.dat"), LevelList.class);
            }
            catch (IOException ex) {
                throw new PathSearchException();
            }
        }
        return LevelLoader.levelList;
    }
}
