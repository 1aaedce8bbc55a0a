/*
 * Checks that a started client game's map view, over a real level, records drawing with
 * IconTextures.texture. The level's tiles go into the client simulation's tile map and the view is
 * sized before render writes into a DrawPipe. The pipe is flushed before its op list is scanned.
 */
package com.quavezo.ruyudeshuiha.game.view;

import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.c.level.LevelLoader;
import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.model.control.ClientGame;
import com.quavezo.ruyudeshuiha.map.tile.TileMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.texture.IconTextures;
import pka.android.bluetooth.GameActivity;
import pka.android.draw.DrawPipe;

/**
 * A started game's map view records a frame: the terrain of a shipped level, from the world atlas,
 * under the HUD. (The frame renderer replays such a recording on GL.)
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewFrameTest {

    @Test
    public void startedMapRecordsTerrainFromTheWorldAtlas() {
        ClientGame.start();
        GameClient client = GameClient.instance;
        MapView view = client.handler;
        LevelLoader.context = (GameActivity) ClientSettings.context;
        TileMap level = LevelLoader.loadLevel(LevelLoader.loadLevelList().levels[1]).createState(1).grid;
        // The tiles are cloned, so the client map holds its own array rather than the loaded
        // level's.
        client.simulation.tileMap.setData(level.width, level.height, level.tiles.clone());
        client.simulation.onIntA(0);
        view.setSize(800, 480);

        DrawPipe pipe = new DrawPipe(5000, 100);
        view.render(pipe);
        pipe.flushOp((byte) 0);

        boolean terrain = false;
        // OR-ing over every flushed op means one op on that texture is enough to pass.
        for (int i = 0; i < pipe.opCount; i++)
            terrain |= pipe.opList[i].texture == IconTextures.texture;
        assertTrue(terrain);
    }
}
