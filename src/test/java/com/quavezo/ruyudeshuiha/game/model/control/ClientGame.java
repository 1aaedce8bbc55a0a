/*
 * Builds the client side of a game under Robolectric, with no render loop, and hands back the
 * controller; GameControllerTest and FirmbuildToolTest call start in their setup. It fills the
 * static GameClient.instance with a MapView, a GameController for side 1 and a fresh two-player
 * WorldState, so each call replaces what a previous test left there. Resources and settings are
 * set up before the texture atlases load, and the controller is attached to the view only after
 * the client's transport and world are set.
 */
package com.quavezo.ruyudeshuiha.game.model.control;

import app.ui.texture.GameTextures;
import app.ui.texture.IconTextures;
import app.ui.texture.SpriteSetLarge;
import app.ui.texture.SpriteSetSmall;

import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.client.world.WorldState;
import com.quavezo.ruyudeshuiha.game.view.MapView;

import org.robolectric.Robolectric;

import pka.android.bluetooth.GameActivity;
import pka.android.opengl.texture.TexturePool;

/**
 * The client side of a game for side 1, joined as GameScreen joins it: resources, settings, the
 * atlases, the map view, the controller and an empty two-player world.
 */
public final class ClientGame {
    private ClientGame() {
    }

    /** Returns the attached controller; its view is GameClient.instance.handler. */
    public static GameController start() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).get();
        TextUtil.resources = activity.getResources();
        ClientSettings.context = activity;
        ClientSettings.instance = ClientSettings.load(activity);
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
        // worldClock points at the world's tile map, and tests set map data through
        // client.worldClock.
        client.worldClock = client.simulation.tileMap;
        controller.attach(view);
        return controller;
    }
}
