/*
 * A unit-like entity that sits in one subtile of an ExtendedTile and animates from frame tables.
 * sendAction moves it between tiles, keeping the tile map's subtile slots in step, and restarts
 * the animation clock at sleepTime. sendValueAndFlags picks a facing toward a target and loads a
 * chain of frames. For drawing, fillDrawList turns elapsed time and speed into a screen offset
 * through computeAimOffset, picks a sprite through getFrame and getSubtexture, and appends one to
 * three draw entries. sendShortCommand, unregisterEmployer and onEvent keep the employer firm's
 * staff list in line with the employer field.
 */
package com.quavezo.ruyudeshuiha.firm;

import app.ui.texture.SpriteSetLarge;
import com.quavezo.ruyudeshuiha.model.worker.LabInfo;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.ActivityDef;
import com.quavezo.ruyudeshuiha.model.worker.activity.def.PathTable;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.map.tile.Direction;
import com.quavezo.ruyudeshuiha.remote.message.ActionMessageHandler;
import com.quavezo.ruyudeshuiha.tiles.TileLookup;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.client.map.ExtendedTile;
import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;
import com.quavezo.ruyudeshuiha.game.info.IndicatorSize;
import com.quavezo.ruyudeshuiha.game.view.MapRenderer;
import com.quavezo.ruyudeshuiha.game.view.SoundEffects;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.game.view.sprite.SpriteEntry;
import pka.android.draw.DrawPipe;
import pka.android.util.Directions;
import pka.android.util.Rect;
import pka.android.lowlevel.DebugLog;
import pka.android.opengl.texture.Subtexture;
import pka.util.pool.ArrayUtil;
import pka.util.pool.FixedStack;

public class Tower extends Building implements ActionMessageHandler {
    private byte speed;
    private byte level;
    /**
     * Frame indices for the current animation; getFrame shows each for 21 clock ticks and then
     * holds the last one.
     */
    private byte frames[];
    /**
     * Clock value when the current animation started; all elapsed times are measured from it.
     */
    private int sleepTime;
    private ActivityDef activity;

    /**
     * -1 means no activity kind, and computeAimOffset then falls back to a static projection.
     */
    private byte kind = -1;

    private byte subtile = -1;
    public boolean shadowed;
    public boolean highlighted;
    public byte type2 = -1;

    public short employer = -1;
    public byte statusCode = -1;
    public byte dir;
    public short stage;
    public byte skin = -1;
    public byte variant;
    private boolean hidden;

    public Tower(short aid, byte p, byte subtype) {
        super(aid, p);
        type2 = subtype;
    }

    @Override
    public final void sendAction(int tileId, byte subtile, ActivityDef activity,
            byte kind, byte speed, byte level, byte statusCode) {
        final int time = GameClient.instance.simulation.clock;

        this.activity = activity;
        this.kind = kind;
        this.speed = speed;
        this.level = level;
        this.statusCode = statusCode;

        if (this.tileId != tileId || this.subtile != subtile) {
            // remove from
            ExtendedTileMap map = GameClient.instance.simulation.tileMap;
            // same is true when the tower was never placed, so there is no old slot to free.
            boolean same = this.tileId == -268435457;
            if (!same) {
                ExtendedTile from = map.getTile2(this.tileId);
                from.removeSubtile(this.subtile, this.aid);
            }

            // put into
            byte realSubtile = subtile;
            ExtendedTile tile = map.obtainTile(tileId);
            // For subtiles 0 to 4 (the bits in 0x1f) the target slot must be empty (-1); subtile 5
            // and above skip the check.
            assert (1 << realSubtile & 0x1f) == 0 || tile.getSubtile(realSubtile) == -1 : Directions.formatPoint(tile.position)
                    + " Try to put: " + Building.describeAid(aid) + " on subtile " + realSubtile
                    + " with: " + Building.describeAid(tile.getSubtile(realSubtile))
                    + GameClient.instance.queue.describe(tile.getSubtile(realSubtile));
            tile.setSubtile(realSubtile, aid);
            // The old tile is dropped only after the new slot is set, and tileId changes only when
            // the tile itself changed.
            if (this.tileId != tileId) {
                if (!same) {
                    map.removeTileIfEmpty(this.tileId);
                }
                this.tileId = tileId;
            }

            this.subtile = subtile;
        }

        if (activity != null && kind != -1) {
            // The current frame is computed from the old sleepTime, so this must run before
            // sleepTime is reset below.
            frames = activity.getFrames(kind, getFrame(time - this.sleepTime),
                    subtile);
        }
        this.sleepTime = time;
    }

    @Override
    public final void sendShortCommand(final short employer) {
        // Leaves the old employer's staff before joining the new one; -1 means no employer.
        unregisterEmployer(this.employer);
        if (employer != -1) {
            Firm firm = (Firm) GameClient.instance.simulation.entities[employer];
            firm.staff.add(this);
        }
        this.employer = employer;
    }

    @Override
    public final void sendByteCommand(byte val) {
        skin = val;
    }

    @Override
    public final void sendByteState(byte dir) {
        this.dir = dir;
    }

    @Override
    public final void sendShortState(short stage) {
        this.stage = stage;
    }

    @Override
    public final void sendByteFlag(byte variant) {
        this.variant = variant;
    }

    @Override
    public final void sendValueAndFlags(int ttl, short target, boolean isAt) {
        super.sendValueAndFlags(ttl, target, isAt);

        // For a non-tower target the subtile falls back to the base default of 0.
        Building b = GameClient.instance.simulation.getEntity(target);
        int thisTile = tileId;
        byte thisSub = subtile;
        int otherTile = b.getKey();
        byte otherSub = b.getSubtileDefault();
        int front;
        if (thisTile == otherTile) {
            front = 0;
            if (thisTile == otherTile) {
                // Same-tile facing comes from the subtile pair; e.g. thisSub 0 and otherSub 2 give
                // (2+3)%8 = 5, doubled to 10. Subtiles outside 0 to 3 keep 0.
                switch (thisSub) {
                    case 0:
                        front = (otherSub + 3) % 8;
                        break;
                    case 1:
                        front = (otherSub + 4) % 8;
                        break;
                    case 2:
                        front = (otherSub + 1) % 4;
                        break;
                    case 3:
                        front = (otherSub % 4) + 2;
                        break;
                }
            } else {
                short dx = (short) ((short) otherTile - (short) thisTile);
                short dy = (short) ((otherTile >> 16) - (thisTile >> 16));
                if (dx == 0) {
                    if (dy == 0) {
                        front = -1;
                    } else if (dy > 0) {
                        front = 4;
                    }
                } else if (dx > 0) {
                    if (dy == 0) {
                        front = 2;
                    } else if (dy > 0) {
                        front = 3;
                    } else {
                        front = 1;
                    }
                } else {
                    if (dy == 0) {
                        front = 6;
                    } else if (dy > 0) {
                        front = 5;
                    } else {
                        front = 7;
                    }
                }
            }
            // Doubling maps the 8-way index onto the 16-column chain table.
            front <<= 1;
        } else {
            // Keys hold x in the low 16 bits and y in the high bits.
            int dx = (short) otherTile - (short) thisTile;
            int dy = (otherTile >> 16) - (thisTile >> 16);
            // The angle becomes one of 16 sectors, with the int cast truncating toward zero; e.g.
            // dx 1, dy 0 gives atan2 = π/2, 4 sectors, (24-4)%16 = 4, and dx 0, dy 1 gives 24%16 =
            // 8.
            front = (24 - (int) (Math.atan2(dx, dy) / Math.PI * 8)) % 16;
        }
        // Row by current frame, column by facing; sleepTime is not reset, so the animation clock
        // keeps running.
        frames = ActivityDef.CHAIN_TABLE[getFrame(GameClient.instance.simulation.clock - sleepTime)][front];
    }

    @Override
    public final byte getSubtileDefault() {
        return this.subtile;
    }

    @Override
    public final int getKey() {
        return this.tileId;
    }

    @Override
    public final void onEvent(int ev) {
        super.onEvent(ev);

        // Only a placed tower has a slot to free and a tile that may now be empty.
        if (tileId != -268435457) {
            ExtendedTileMap map = GameClient.instance.simulation.tileMap;
            ExtendedTile tile = map.getTile2(this.tileId);
            tile.removeSubtile(this.subtile, aid);
            map.removeTileIfEmpty(tileId);
            this.tileId = -268435457;
        }
        unregisterEmployer(employer);
        // Setting removed makes later unmarkQueued calls do nothing.
        removed = true;
    }

    /**
     * The parameter shadows the field aid; an employer that can no longer be found is only logged.
     */
    private void unregisterEmployer(short aid) {
        if (aid != -1) {
            Firm employer = (Firm) GameClient.instance.simulation.getTile(aid);
            if (employer == null) {
               DebugLog.logWarn("CLabor.unregisterAtEmployer()  Employer does not exist: " + aid); 
            }
            else {
                FixedStack staff = employer.staff;
                int idx = ArrayUtil.indexOf(staff.items, this);
                if (idx != -1) {
                    // swapRemove does not keep staff order. size drops only when the tower was
                    // found.
                    ArrayUtil.swapRemove(staff.items, idx, staff.size);
                    staff.size--;
                }
            }
        }
    }

    @Override
    public final int getMaxHealth() {
        return 2;
    }

    public final int getElapsed(final int now) {
        // Speed is in sixteenths per tick; e.g. 32 ticks at speed 8 give 256>>>4 = 16.
        return ((now - sleepTime) * speed) >>> 4;
    }

    public final int computeAimOffset(final int elapsed, PathFinder m,
            final byte weight) {
        int result;
        // Subtiles outside 0 to 4 give the unplaced value instead of an offset.
        if (subtile < 0 || subtile >= 5) {
            result = -268435457;
        } else if (kind == -1) {
            result = m.project(Direction.xWeights[subtile],
                    Direction.yWeights[subtile],
                    TileLookup.patternsB[weight][subtile] / 2f);
        } else {
            PathTable table = PathTable.PRESETS[kind];
            // Elapsed steps are clamped to the last table step (steps 10, elapsed 14 reads step
            // 9), and level is shifted by 2 to index the table.
            int packed = table.table[subtile][level + 2][m.direction][elapsed >= table.steps
                    ? table.steps - 1 : elapsed];
            // The table's high half is shifted by pattern*13/2; a pattern of 4 subtracts 26.
            int dx = -(TileLookup.patternsB[weight][subtile] * 13 / 2)
                    + (packed >>> 16);
            // high half replaced, low half kept from the table entry
            result = ((dx << 16) & 0xffff0000) | (packed & 0x0000ffff);
        }
        return result;
    }

    @Override
    public final int getAimOffset(int clock, PathFinder m) {
        int elapsed = getElapsed(clock);
        // The low 5 bits of the tile value select the pattern row.
        byte weight = (byte) (GameClient.instance.simulation.tileMap.getTile(tileId) & 0x1f);
        return computeAimOffset(elapsed, m, weight);
    }

    private byte getFrame(int dt) {
        assert dt >= 0 : "dt=" + dt + " sleepTime=" + sleepTime;

        byte frame;
        if (frames == null) {
            frame = 0;
        } else if (dt / 21 >= frames.length) {
            frame = frames[frames.length - 1];
        } else {
            frame = frames[(int) dt / 21];
        }
        return frame;
    }

    public final Subtexture pickSubtexture(int clock, PathFinder m) {
        int dt = clock - this.sleepTime;
        byte frame = getFrame(dt);
        // Each type owns a block of 16 frames; type 3 starts at 32.
        int offset = (type - 1) << 4;
        // The view direction rotates the frame by 4 per step; frame 2 at direction 1 gives
        // (2-4+16)%16 = 14.
        frame = (byte) ((frame - (m.direction << 2) + 16) % 16);
        return getSubtexture((short) (frame + offset));
    }

    public final Subtexture pickSubtexture(PathFinder m) {
        byte frame;
        int offset = (type - 1) << 4;
        // Subtile 5 always uses frame 8 with no rotation.
        if (subtile == 5) {
            frame = 8;
        } else {
            int dt = GameClient.instance.simulation.clock - this.sleepTime;
            frame = getFrame(dt);
            frame = (byte) ((frame - (m.direction << 2) + 16) % 16);
        }
        return getSubtexture((short) (frame + offset));
    }

    private Subtexture getSubtexture(short frame) {
        Subtexture subtexture;
        // type2 picks the sprite family and skin or variant picks the alternate set; any other
        // type2 falls back to the single hover sprite.
        switch (type2) {
            case 0:
                subtexture = skin == -1 ? SpriteSetLarge.bridgeSprites[(int) frame] : 
                    Commodities.all[skin].icons[(int) frame];
                break;
            case 1:
                subtexture = SpriteSetLarge.rockSprites[(int) frame];
                break;
            case 2:
                subtexture = skin == -1 ? SpriteSetLarge.bunkerSprites[(int) frame] : 
                    SpriteSetLarge.trenchSprites[(int) frame];
                break;
            case 3:
                subtexture = skin == -1 ? SpriteSetLarge.waterSprites[(int) frame] : 
                    SpriteSetLarge.sandSprites[(int) frame];
                break;
            case 4:
                subtexture = skin == -1 ? SpriteSetLarge.snowSprites[(int) frame] : 
                    SpriteSetLarge.lavaSprites[(int) frame];
                break;
            case 5:
                subtexture = variant == 0 ? SpriteSetLarge.iceSprites[(int) frame] : 
                    SpriteSetLarge.forestSprites[(int) frame];
                break;
            default:
                subtexture = SpriteSetLarge.hoverSprite;
                break;
        }
        return subtexture;
    }

    @Override
    public final void drawFirm(DrawPipe gc, PathFinder m, int i, int j,
            MapRenderer map) {
        if (hidden) {
            return;
        }
        // An inactive tower or a non-zero group shows a flag animation that changes every 5 ticks;
        // an inactive tower draws nothing more.
        if (!active2 || group != 0) {
            Subtexture[] sprites = SpriteSetLarge.flagSprites;
            int frame = GameClient.instance.simulation.clock / 5 % sprites.length;
            gc.addSubtextureQuad(sprites[frame], i, j - 20, 96, 96, -1);
            if (!active2) {
                return;
            }
        }

        // A negative dir blinks the target marker during the second half of each 400 period.
        if (dir < 0) {
            if (AnimationTimer.isSecondHalf(400)) {
                gc.addSubtexture(SpriteSetLarge.targetSprite, i, j
                        - 40, -1);
            }
        }
        if (flashTimer != 0) {
            Subtexture[] sprites2 = SpriteSetLarge.gateSprites;
            // The flash advances one sprite every 5 ticks from flashStart; once past the last
            // sprite, clearing flashTimer ends it.
            int frame = (GameClient.instance.simulation.clock - flashStart) / 5;
            if (frame >= sprites2.length) {
                flashTimer = 0;
            } else {
                // Clearing flashing makes the sound play once per startFlash.
                if (flashing) {
                    SoundEffects.produceFxSound.play(1f);
                    flashing = false;
                }
                gc.addSubtextureQuad(sprites2[frame], i, j - 20, 96, 96, -1);
            }
        }
    }

    @Override
    public final short getLinkedIdDefault() {
        // An activity whose next is -1 has no linked output.
        return activity == null || activity.next == -1 ? -1
                : LabInfo.LAB_OUTPUTS[type2][activity.next];
    }

    public final boolean isEmployerTarget() {
        // Only a tower in subtile 5 on its employer's own tile counts.
        if (employer == -1 || subtile != 5) {
            return false;
        }

        Firm f = (Firm) GameClient.instance.simulation.getTile(employer);
        return tileId == f.tileId;
    }

    @Override
    public final IndicatorSize getCategory() {
        return IndicatorSize.SMALL;
    }

    public final int fillDrawList(SpriteEntry[] buf, int dp, int theTime,
            PathFinder m, int offX, int offY, byte front, int treeIntensity,
            Rect viewport, Firm station) {
        // hidden also suppresses drawFirm's overlays on later draws.
        hidden = station != null
                && station.primaryType != -1
                && station.getActiveKind() != Sites.MAINTENANCE;
        // While hidden, only the station's facing subtile and the one before it are drawn; facing
        // 2 keeps subtiles 2 and 1.
        if (hidden && subtile != station.facing
                && (subtile + 1) % 4 != station.facing) {
            return dp;
        }

        int elapsed = getElapsed(theTime);

        int tck = computeAimOffset(elapsed, m, front);
        int x = (short) tck + offX;
        int y = (tck >> 16) + offY;
        Subtexture subtexture = pickSubtexture(theTime, m);
        if (subtexture.overlaps(x, y, viewport)) {
            // buf must have up to three free entries from dp: the sprite, then an extra entry each
            // for shadowed and for highlighted or queued, with null owner.
            if (isActive()) {
                buf[dp++].setWithActivity(x, y, y, subtexture, this,
                        treeIntensity);
            } else {
                buf[dp++].setWithActivity(x, y, y, subtexture, this,
                        -10461088);
            }
            if (shadowed) {
                buf[dp++].setWithActivity(x, y, y, subtexture, null,
                        1090519039);
            }
            if (highlighted || queued) {
                buf[dp++].setWithActivity(x, y, y, subtexture, null,
                        -2130706688);
            }
        }
        return dp;
    }
}
