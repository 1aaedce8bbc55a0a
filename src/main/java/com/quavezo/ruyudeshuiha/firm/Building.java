/*
 * Abstract base for map entities that react to remote messages by storing values such as the
 * group, a disarm deadline or a flash start, which rendering and aiming read later. updateActive
 * and onEvent work as a pair on the tile node chosen by type. Activation stamps createdAt, may
 * claim the node's link for a BASE firm and increments a per-type2 counter for towers. onEvent
 * clears that link and decrements the same counter before handing on to the superclass.
 * sendValueAndFlags records a shot at another entity in a preallocated TargetState taken from the
 * renderer pool.
 */
package com.quavezo.ruyudeshuiha.firm;

import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.remote.message.BaseMessageHandler;
import com.quavezo.ruyudeshuiha.tiles.Keyed;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.model.control.TileNode;
import com.quavezo.ruyudeshuiha.game.info.IndicatorSize;
import com.quavezo.ruyudeshuiha.game.info.TargetState;
import com.quavezo.ruyudeshuiha.game.view.MapRenderer;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;
import pka.android.draw.DrawPipe;
import pka.android.lowlevel.DebugLog;
import pka.util.pool.PreallocArray;

public abstract class Building extends FirmRef implements Keyed,
        BaseMessageHandler {
    // -268435457 while not placed on a tile
    public int tileId = -268435457;

    public int createdAt;
    public byte group;
    public boolean active2 = true;
    public boolean removed;
    protected boolean queued;
    public int disarmedUntil;
    public boolean flashing = false;
    public byte flashTimer;
    public int flashStart;

    public Building(short aid, byte type) {
        super(aid, type);
    }

    @Override
    public void onEvent(int ev) {
        // The node is looked up by type, the same slot updateActive uses, so the link and the
        // counters stay paired.
        TileNode node = GameClient.instance.simulation.tileSlots[type];
        if (this == node.link) {
            node.link = null;
        }
        if (this instanceof Tower) {
            int type2 = ((Tower) this).type2;
            // Mirrors the increment in updateActive: the counter for this tower's type2 at the
            // cache's current head slot goes down by one.
            node.cache.fixed[type2].slots[node.cache.fixed[type2].head]--;
        }

        super.onEvent(ev);
    }

    @Override
    public final void sendPing() {
        active2 = false;
    }

    @Override
    public final void updateActive() {
        super.updateActive();

        this.createdAt = GameClient.instance.simulation.clock;
        TileNode node = GameClient.instance.simulation.tileSlots[type];
        // Only the first BASE firm of a type claims the link; later ones leave it alone.
        if (node.link == null && this instanceof Firm
                && ((Firm) this).getPrimaryKind() == Sites.BASE) {
            node.link = (Firm) this;
        }
        if (this instanceof Tower) {
            int type2 = ((Tower) this).type2;
            node.cache.fixed[type2].slots[node.cache.fixed[type2].head]++;
        }
        else if (this instanceof Firm) {
            Firm firm = (Firm) this;
            if (firm.getPrimaryKind() == Sites.BASE) {
                // Unlike link, index is overwritten by every BASE firm that activates.
                node.index = firm.aid;
            }
        }
    }

    public final boolean isActive() {
        // Stays active after sendPing while the clock is before the disarm deadline; e.g. clock
        // 500 with disarmedUntil 520 is still active.
        return active2 || GameClient.instance.simulation.clock < disarmedUntil;
    }

    @Override
    public final void sendValue(int disarmedUntil) {
        this.disarmedUntil = disarmedUntil;
    }

    public int getAimOffset(int clock, PathFinder m) {
        return 0;
    }

    @Override
    public void sendValueAndFlags(int ttl, short target, boolean isAt) {
        Building b = GameClient.instance.simulation.getEntity(target);
        MapRenderer map = GameClient.instance.scene;
        PreallocArray p = map.pool;
        // Takes the next free pool slot without allocating; when every slot is in use the shot is
        // dropped with only a warning.
        TargetState ti = p.count < p.items.length ? (TargetState) p.items[p.count++]
                : null;
        if (ti == null) {
            DebugLog.logWarn("Bullet overflow");
        } else {
            IndicatorSize category = isAt ? b.getCategory() : IndicatorSize.NONE;
            int time = GameClient.instance.simulation.clock;
            // The target's tile is captured now, so the indicator keeps this position even if the
            // target later moves.
            int position = b.tileId;
            Tower targetTower = b instanceof Tower ? (Tower) b : null;
            ti.shooter = this;
            ti.firedAt = time;
            ti.targetPosition = position;
            ti.targetTower = targetTower;
            ti.flightTime = ttl;
            // At frame 1000 with ttl 30, a categorised target gives expiresAt 1130 and NONE gives
            // 1030.
            ti.expiresAt = time + ttl
                    + (category == IndicatorSize.NONE ? 0 : 100);
            ti.impact = category;
        }
    }

    public void unmarkQueued() {
        // Once removed, the queued flag and queue entry stay.
        if (!removed) {
            queued = false;
            // Notifies the frame state with this aid; markQueued makes the matching call when the
            // flag is set.
            GameClient.instance.frameState.onShortMessage(aid);
        }
    }

    public final void markQueued() {
        queued = true;
        GameClient.instance.frameState.onShortE(aid);
    }

    @Override
    public final void sendMode(byte group) {
        this.group = group;
        // The disarm window is cleared when the group no longer matches getMaxHealth(), which is 2 for
        // a Tower.
        if (this.disarmedUntil != 0 && this.group != getMaxHealth()) {
            this.disarmedUntil = 0;
        }
    }

    @Override
    public final void startFlash(byte dt) {
        this.flashTimer = dt;
        this.flashing = true;
        this.flashStart = GameClient.instance.simulation.clock;
    }

    public byte getSubtileDefault() {
        return 0;
    }

    public short getLinkedIdDefault() {
        // -1 means no linked id; Tower overrides this.
        return -1;
    }

    public void drawFirm(DrawPipe gc, PathFinder m, int i, int j,
            MapRenderer map) {
    }

    public abstract int getMaxHealth();

    public abstract IndicatorSize getCategory();

    @Override
    public String toString() {
        return new StringBuilder(40).append(getClass().getSimpleName())
                .append(":").append(aid).append(":P").append(type).append(":A")
                .append(active2).toString();
    }
}
