/*
 * Holds the client's world state and applies state messages to it: entities indexed by aid,
 * TileNode slots indexed by type, and the ExtendedTileMap with its PathContext. Handlers register
 * new Tower, Firm and TileNode objects in the entity array and onShortA removes them. onIntA marks
 * the world started and points the map renderer and camera at it. getTile, getEntity and
 * findNeighbor read the same array and treat aid -1 as none.
 */
package com.quavezo.ruyudeshuiha.client.world;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;
import com.quavezo.ruyudeshuiha.pathing.grid.PathContext;
import com.quavezo.ruyudeshuiha.game.view.MapCamera;
import com.quavezo.ruyudeshuiha.game.view.MapRenderer;
import com.quavezo.ruyudeshuiha.firm.Building;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.firm.FirmRef;
import com.quavezo.ruyudeshuiha.firm.Tower;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import com.quavezo.ruyudeshuiha.game.model.control.TileNode;
import com.quavezo.ruyudeshuiha.remote.message.StateMessageHandler;
import com.quavezo.ruyudeshuiha.tiles.Keyed;

public class WorldState implements StateMessageHandler {
    public static final boolean assertionsOff = !WorldState.class.desiredAssertionStatus();
    public FirmRef[] entities;
    public TileNode[] tileSlots;
    public ExtendedTileMap tileMap;
    public PathContext pathing;
    public int turn;
    public boolean started;
    public int clock = -1;
    public boolean debug;

    public WorldState(GameController gameController, int maxType, boolean debugMode) {
        tileMap = new ExtendedTileMap((byte) 0);
        // Entity ids index this array directly, so an aid must lie in 0 to 2047.
        entities = new FirmRef[2048];
        pathing = new PathContext(tileMap);
        // Sized so every type from 0 to maxType has a slot; the controller takes the slot for its
        // own type.
        tileSlots = new TileNode[maxType + 1];
        if (gameController != null)
            tileSlots[gameController.type] = gameController;
        debug = debugMode;
    }

    public final void onIntA(int turn) {
        // Must run at most once; with assertions enabled, a second call fails.
        if (!assertionsOff && this.started)
            throw new AssertionError();
        else {
            this.started = true;
            this.turn = turn;
            MapRenderer mapRenderer = GameClient.instance.handler.terrain;
            mapRenderer.grid.setMap(this.tileMap);
            mapRenderer.simulation = GameClient.instance.simulation;
            GameController gameController = GameClient.instance.transport;
            Keyed keyed;
            // Without a link the camera scrolls to 0.05, the zoom tool is selected and the sidebar
            // is hidden. With a link the camera moves to the key's position.
            if ((keyed = gameController.link) == null) {
                gameController.session.objects.scrollToFraction(0.05f);
                gameController.selectTool(gameController.zoomTool);
                gameController.uiManager.messagePanel.setSidebarVisible(false);
            } else {
                // The key holds y in the high 16 bits and x in the low 16 bits
                MapCamera camera = gameController.session.objects;
                int key = keyed.getKey();
                camera.moveTo((short) key, key >> 16);
            }
        }
    }

    public final void onIntB(int value) {
        throw new IllegalAccessError();
    }

    public final void onTripleField(short aid, byte owner, byte kind) {
        this.register(new Tower(aid, owner, kind));
    }

    public final void onComplexAction(short aid, byte owner, byte kind, int pos, byte level, short link) {
        this.register(new Firm(aid, owner, kind, pos, level, link));
    }

    public final void onPairField(short id, byte location) {
        // An existing TileNode for this type is kept and only its aid changes, then it is
        // registered under that new id.
        if (this.tileSlots[location] != null) {
            this.tileSlots[location].aid = id;
        } else {
            this.tileSlots[location] = new TileNode(id, location);
        }
        this.register(this.tileSlots[location]);
    }

    public final void onEmptyD() {
        for (TileNode node : tileSlots) {
            if (node != null)
                node.cache.resetAll();
        }
    }

    private void register(FirmRef e) {
        short aid = e.aid;
        // With assertions enabled, registering over an occupied id fails. With them disabled, the
        // old entry is overwritten.
        if(!assertionsOff && this.entities[aid] != null)
            throw new AssertionError();
        this.entities[aid] = e;
        // updateActive runs only after the entity is stored in the array.
        e.updateActive();
    }

    public final void onShortA(short aid) {
        // The entity receives the current clock before its slot is cleared. An id whose slot is
        // empty throws NullPointerException.
        this.entities[aid].onEvent(this.clock);
        this.entities[aid] = null;
    }

    // Searches forward (step 1) or backward (step -1) for the next entity of the same type and class
    public final Building findNeighbor(Building from, int step, TileNode node, Class<?> entityClass) {
        if (!assertionsOff && (step != 1 && step != -1))
            throw new AssertionError();
        else {
            byte type = node.type;
            // Starts at from.aid + step. For example, aid 10 with step -1 checks 9 down to 0, and
            // the scan stops at either end of the array.
            for (int i = from.aid + step; i >= 0 && i < this.entities.length; i += step) {
                FirmRef entity = this.entities[i];
                // The class must match exactly, so subclasses of entityClass are skipped.
                if (entity != null && entity.type == type && entity.getClass() == entityClass) {
                    return (Building) entity;
                }
            }
            return null;
        }
    }

    public final Firm getTile(short aid) {
        // An id whose slot is empty also yields null.
        return aid == -1 ? null : (Firm) this.entities[aid];
    }

    public final Building getEntity(short aid) {
        return aid == -1 ? null : (Building) this.entities[aid];
    }
}
