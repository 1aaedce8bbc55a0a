/*
 * Generates one level of size 64 with fixed settings and checks its origin, its two start tiles
 * and that some tiles are raised. It then writes the level the way the shipped levels are written,
 * reads it back and compares every field.
 */
package com.quavezo.ruyudeshuiha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.c.level.LevelData;
import com.quavezo.ruyudeshuiha.c.level.Tile;
import com.quavezo.ruyudeshuiha.remote.RemoteMessageOutput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import pka.io.Codec;
import pka.io.stream.OutputWriter;

@RunWith(RobolectricTestRunner.class)
public class LevelGeneratorTest {
    @Test
    public void aGeneratedLevelReadsBackUnchanged() throws Exception {
        TextUtil.resources = RuntimeEnvironment.getApplication().getResources();
        LevelGenerator generator = new LevelGenerator();
        generator.setSettingValue(0, 64);
        generator.setSettingValue(1, 5);
        generator.setSettingValue(2, 1);
        generator.setSettingValue(3, 4);
        // The arguments 2 and 6 reappear as the values of the first two tiles, as the asserts
        // below check.
        LevelData level = generator.generateLevel(2, 6);
        // The size setting of 64 shows up as both origin coordinates.
        assertEquals(64, level.originX);
        assertEquals(64, level.originY);
        assertEquals(2, level.tiles[0].value);
        assertEquals(6, level.tiles[1].value);
        assertNotEquals(level.tiles[0].key, level.tiles[1].key);
        int raised = 0;
        for (int tile : level.data) {
            // Bits 5 to 8 of a tile, (tile >>> 5) & 15; with hilliness 5, at least one tile must
            // exceed 1.
            if ((tile >>> 5 & 15) > 1) raised++;
        }
        assertTrue(raised > 0);

        // written as the shipped levels are, read as LevelLoader reads them
        Codec codec = new Codec();
        // Only the two types this document holds are registered.
        codec.register(LevelData.TYPE);
        codec.register(Tile.TYPE);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream zipped = new GZIPOutputStream(bytes);
        OutputWriter writer = new OutputWriter(codec, zipped);
        writer.writeObject(level);
        writer.output.write(Codec.footer);
        writer.output.flush();
        zipped.close();
        // readCompressed undoes the gzip and the codec and returns the object as a LevelData.
        LevelData back = (LevelData) RemoteMessageOutput.readCompressed(codec,
                new ByteArrayInputStream(bytes.toByteArray()), LevelData.class);
        assertEquals(level.originX, back.originX);
        assertEquals(level.originY, back.originY);
        assertArrayEquals(level.data, back.data);
        assertEquals(level.tiles.length, back.tiles.length);
        // Tiles are compared by key, kind and value at each index, so their order must survive
        // too.
        for (int i = 0; i < level.tiles.length; i++) {
            assertEquals(level.tiles[i].key, back.tiles[i].key);
            assertEquals(level.tiles[i].kind, back.tiles[i].kind);
            assertEquals(level.tiles[i].value, back.tiles[i].value);
        }
    }
}
