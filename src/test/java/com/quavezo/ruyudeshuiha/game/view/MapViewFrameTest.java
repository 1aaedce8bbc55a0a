package com.quavezo.ruyudeshuiha.game.view;

import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.c.level.LevelLoader;
import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.client.world.WorldState;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import com.quavezo.ruyudeshuiha.map.tile.TileMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ui.texture.GameTextures;
import app.ui.texture.IconTextures;
import app.ui.texture.SpriteSetLarge;
import app.ui.texture.SpriteSetSmall;
import pka.android.bluetooth.GameActivity;
import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.TexturePool;

/**
 * A started game's map view records a frame: the terrain of a shipped level, from the world atlas,
 * under the HUD. (The frame renderer replays such a recording on GL.)
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewFrameTest {

    @Test
    public void startedMapRecordsTerrainFromTheWorldAtlas() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).get();
        TextUtil.resources = activity.getResources();
        ClientSettings.context = activity;
        ClientSettings.instance = ClientSettings.load(activity);
        LevelLoader.context = activity;
        TexturePool pool = new TexturePool(activity);
        GameTextures.loadTextures(pool, "gfx/UserInterface");
        IconTextures.loadIcons(pool, "gfx/WorldLayer0");
        SpriteSetSmall.loadTextures(pool, "gfx/WorldLayer1");
        SpriteSetLarge.loadTextures(pool, "gfx/WorldLayer2");
        GameClient client = GameClient.instance;
        MapView view = new MapView();
        client.handler = view;
        client.renderer = view.screen;
        client.scene = view.terrain;
        GameController controller = new GameController((byte) 1);
        client.transport = controller;
        client.simulation = new WorldState(controller, 2, false);
        client.worldClock = client.simulation.tileMap;
        controller.attach(view);
        TileMap level = LevelLoader.loadLevel(LevelLoader.loadLevelList().levels[1]).createState(1).grid;
        client.simulation.tileMap.setData(level.width, level.height, level.tiles.clone());
        client.simulation.onIntA(0);
        view.setSize(800, 480);

        DrawPipe pipe = new DrawPipe(5000, 100);
        view.render(pipe);
        pipe.flushOp((byte) 0);

        boolean terrain = false;
        for (int i = 0; i < pipe.opCount; i++)
            terrain |= pipe.opList[i].texture == IconTextures.texture;
        assertTrue(terrain);
    }
}
