/*
 * Builds ten levels with per-id settings and writes each as a gzipped codec document named by its
 * id. It then writes the list of ids and names to p0.dat.
 */
package com.quavezo.ruyudeshuiha;

import com.quavezo.ruyudeshuiha.c.level.LevelData;
import com.quavezo.ruyudeshuiha.c.level.LevelInfo;
import com.quavezo.ruyudeshuiha.c.level.LevelList;
import com.quavezo.ruyudeshuiha.c.level.Tile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import pka.android.util.RandomUtil;
import pka.io.Codec;
import pka.io.stream.OutputWriter;

/**
 * Not a test: the program that made the shipped levels, src/main/assets/dat/p0.dat and
 * dat/0.dat to dat/9.dat. Each level comes from the game's own generator (LevelGenerator with
 * the four settings and the computer's strength) and is written by the level classes' own write
 * methods through the codec that LevelLoader reads with. The generator's random source is
 * seeded with the level id, so the same settings give the same files. Run it with
 * mvn -o -q test -Dtest=LevelAssetsMaker -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LevelAssetsMaker {
    /**
     * One name per level id; the array's length sets how many level files are made.
     */
    static final String[] NAMES = { "First Steps", "Green Valley", "Twin Hills", "River Bend",
            "Iron Ridge", "Deep Forest", "High Plateau", "Stone Fields", "Dry Basin", "Last Stand" };

    @Test
    public void make() throws IOException {
        // Resources are set before any generator runs, as LevelGeneratorTest also does.
        TextUtil.resources = RuntimeEnvironment.getApplication().getResources();
        // A relative path, so the files land under the working directory; run the maker from the
        // project root.
        make(new File("src/main/assets/dat"));
    }

    static void make(File dir) throws IOException {
        final Codec codec = new Codec();
        codec.register(LevelData.TYPE);
        codec.register(Tile.TYPE);
        // LevelData and Tile cover the level files, and LevelList covers the p0.dat index.
        codec.register(LevelList.TYPE);
        dir.mkdirs();
        final LevelList list = new LevelList();
        list.levels = new LevelInfo[NAMES.length];
        for (int i = 0; i < NAMES.length; i++) {
            // i / 2 pairs the levels, so ids 6 and 7 share size 68, hilliness 4 and forest 2, and
            // differ only in resources, 2 + i % 3, which gives 2 and 3.
            final LevelGenerator generator = new LevelGenerator();
            // size 56..72, hilliness 1..5, resources 2..4, forest 5..1
            generator.setSettingValue(0, 56 + 4 * (i / 2));
            generator.setSettingValue(1, 1 + i / 2);
            generator.setSettingValue(2, 2 + i % 3);
            generator.setSettingValue(3, 5 - i / 2);
            // Reseeding before each level makes a file depend only on its id and settings, not on
            // how many draws earlier levels used.
            RandomUtil.random.setSeed(i);
            // The human gets start depot 2 as in LevelGenerateThread; the computer's strength is
            // the level id, an index into LevelData.difficultyCurve.
            write(codec, generator.generateLevel(2, i), new File(dir, i + ".dat"));
            // Each entry holds only an id and a name; the list is written once all levels are
            // done.
            list.levels[i] = new LevelInfo();
            list.levels[i].levelId = i;
            list.levels[i].levelName = NAMES[i];
        }
        write(codec, list, new File(dir, "p0.dat"));
    }

    /** Writes one codec document as SlotStore.serialize does, gzip around it. */
    static void write(Codec codec, Object object, File file) throws IOException {
        final GZIPOutputStream zipped = new GZIPOutputStream(new FileOutputStream(file));
        final OutputWriter writer = new OutputWriter(codec, zipped);
        writer.writeObject(object);
        // The footer follows the object. flush pushes the writer's output into the gzip stream
        // before close writes the gzip trailer and closes the file.
        writer.output.write(Codec.footer);
        writer.output.flush();
        zipped.close();
    }
}
