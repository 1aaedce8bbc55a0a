/*
 * Draws the game map view and hit-tests taps on it. drawRegion turns the view bounds into visible
 * tile rows through the PathFinder and draws a noise background. collectSprites then walks those
 * rows, drawing ground tiles into the main batch, overlays into a scratch DrawPipe and
 * depth-sorted sprite entries into a preallocated array. drawRegion adds projectile sprites from
 * the pool, sorts and draws everything, then draws selection markers and fading popups and feeds
 * per-sound counts to the volume smoother. findSpriteAt scans the tiles around a screen point for
 * a firm or tower whose screen box contains it.
 */
package com.quavezo.ruyudeshuiha.game.view;

import android.graphics.Color;
import android.os.SystemClock;

import app.ui.texture.GameTextures;
import app.ui.texture.IconTextures;
import app.ui.texture.SpriteSetLarge;
import app.ui.texture.SpriteSetSmall;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.market.registry.TypeDescriptor;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;
import com.quavezo.ruyudeshuiha.game.resourcetable.ResourceTables;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.info.IndicatorSize;
import com.quavezo.ruyudeshuiha.game.info.TargetState;
import com.quavezo.ruyudeshuiha.client.map.ExtendedTile;
import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.pathing.PathRow;
import com.quavezo.ruyudeshuiha.pathing.VolumeSmoother;
import com.quavezo.ruyudeshuiha.game.view.sprite.SpriteEntry;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TimedWidgetEntry;
import com.quavezo.ruyudeshuiha.client.world.WorldState;
import com.quavezo.ruyudeshuiha.firm.Building;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.firm.FirmRef;
import com.quavezo.ruyudeshuiha.firm.Tower;


import pka.android.tiles.Tile;
import pka.android.config.Colors;
import pka.android.draw.DrawPipe;
import pka.android.input.gesture.TouchHandler;
import pka.android.render.BaseRenderer;
import pka.android.timing.PhaseTimer;
import pka.android.util.Directions;
import pka.android.util.RandomUtil;
import pka.android.util.Rect;
import pka.android.input.view.EventFactory;
import pka.android.input.gesture.GestureTarget;
import pka.android.view.scroll.ViewSource;
import pka.android.lowlevel.DebugLog;
import pka.android.opengl.texture.Subtexture;
import pka.util.pool.PreallocArray;

/**
 * Serves as the map content for a scrolling view and passes touches on to the client transport;
 * all scratch arrays are allocated once in the constructor and reused on every draw.
 */
public class MapRenderer implements ViewSource, TouchHandler
{
    /**
     * Both row arrays hold this many rows, and computeRows fills them until it writes a row whose
     * startX is the sentinel.
     */
    private static int rowCapacity = 100;
    /**
     * Size of the preallocated sprite array; collecting more entries than this throws
     * ArrayIndexOutOfBoundsException, which drawRegion catches and logs.
     */
    private static int spriteCapacity = 1500;
    /**
     * Capacity given to the scratch overlay DrawPipe tempBatch.
     */
    private static int cacheCapacity = 1500;
    
    /**
     * Packed tile positions (x in the low 16 bits read through a short cast, y in the bits above
     * via >> 16), or the sentinel -268435457 when unset; checked draws put a marker on each one
     * that is set.
     */
    public int selectedIndex;
    public int hoverIndex;
    public int focusIndex;
    /**
     * Passed down as the frame mask; each sprite's frameIndex is ANDed with it, so the initial -1
     * leaves frames unchanged.
     */
    public int lastIndex;
    
    /**
     * When set, every drawRegion call throws before drawing anything.
     */
    public boolean debug;
    public boolean enabled;
    /** Debug switches toggled by GameController's cheat keys; -1 is no grid colour. */
    public int gridColor = -1;
    public boolean showDebug;
    public boolean pressConsumed;
    
    /**
     * Used by findSpriteAt to look up towers; drawing reads entities through
     * GameClient.instance.simulation instead.
     */
    public WorldState simulation;
    /**
     * Projects packed tile positions to screen coordinates, knows each tile's level through cell,
     * and computes which rows of tiles the view covers.
     */
    public PathFinder grid;
    
    /**
     * Holds the view bounds; its width and height fields actually store the right and bottom
     * edges, which is why drawGrid subtracts x and y from them.
     */
    private Rect viewRect;
    /**
     * The view bounds for which selectRows were last computed, so an unmoved checked draw can
     * reuse those rows.
     */
    private Rect savedRect;
    
    /**
     * Unchecked draws recompute rows every call, while checked draws keep selectRows across
     * frames; the two sets are separate so one draw cannot overwrite the cached rows of the other.
     */
    private PathRow[] rows;
    private PathRow[] selectRows;
    
    /**
     * Fixed at construction from whether a framebuffer texture existed then; drawRegion also
     * checks the texture's failed flag on every draw.
     */
    private boolean hasBuffer;
    
    /**
     * Entries are overwritten through set and setWithFrame; only the first count entries are valid
     * after collection.
     */
    private SpriteEntry[] sprites;
    
    /**
     * Ten entries, each rendered while its widget is set and fewer than delayMillis milliseconds
     * have passed since startTime.
     */
    public TimedWidgetEntry[] popups;
    
    /**
     * Records phases 0 to 7 of a draw, only when the draw is checked.
     */
    private PhaseTimer profiler;
    
    /**
     * Collects tile overlays during collectSprites; drawRegion appends its contents to the main
     * batch as a single cached queue entry.
     */
    private DrawPipe tempBatch;
    
    /**
     * Receives the per-sound counts at the end of each draw to adjust work sound volumes.
     */
    public VolumeSmoother stats;
    
    /**
     * Number of drawn firms linked to each work sound, cleared at the start of every draw.
     */
    private short[] counts;
    
    /**
     * When set, sprites are shuffled before the depth sort, so entries of equal depth start in
     * random order.
     */
    public boolean sortSprites;
    
    /**
     * Live TargetState projectiles; each is drawn as an in-flight or impact sprite until the clock
     * reaches its expiresAt.
     */
    public PreallocArray pool;
    
    /**
     * Holds the grain and cloud generators that drawGrid reseeds on every call.
     */
    private ScrollState noiseField;
    
    /**
     * Optional hook that can rewrite the collected sprite list through skipTo and draws extra
     * content in checked draws.
     */
    public Tile spriteHook;
    /**
     * Indexed by a rotated direction nibble minus one, then by slope; slots 0 to 14 are filled by
     * initLayers and slot 15 stays null.
     */
    public final Subtexture[][] layerTiles;
    private Subtexture fallbackTile;
    
    /**
     * Order in which a tile's four subtile slots are visited, used both for drawing towers and for
     * hit-testing them.
     */
    private static final byte[] sideOrder = new byte[] {0, 3, 1, 2};
    
    /**
     * Indexed by tile level, then slope; levels 4 to 6 share the same upper-level tiles.
     */
    private static final Subtexture[][] baseTiles =
        new Subtexture[][] {IconTextures.level0Tiles,
                            IconTextures.level1Tiles,
                            IconTextures.level2Tiles,
                            IconTextures.level3Tiles,
                            IconTextures.upperLevelTiles,
                            IconTextures.upperLevelTiles,
                            IconTextures.upperLevelTiles};
    
    public static Subtexture[][] wallTiles =
        new Subtexture[][] {IconTextures.wallTilesPrimary,
                            IconTextures.wallTilesSecondary,
                            IconTextures.wallTilesBase,
                            IconTextures.wallTilesBase};
                            
    
    /**
     * Shown centred in the view while the simulation has no tile map yet.
     */
    private static final String syncLabel = TextUtil.resources.getString(R.string.synching_simulation);
    
    public MapRenderer()
    {
        this.grid = new PathFinder();
        
        this.viewRect = new Rect();
        this.savedRect = new Rect();
        
        this.stats = new VolumeSmoother(SoundEffects.workSounds, SoundEffects.volumes);
        
        // -268435457 is the sentinel meaning no tile, tested again in drawRegion before each
        // marker is drawn.
        this.selectedIndex = -268435457;
        this.hoverIndex = -268435457;
        this.focusIndex = -268435457;
        
        this.lastIndex = -1;
        
        this.rows = PathRow.createRows(rowCapacity);
        this.selectRows = PathRow.createRows(rowCapacity);
        
        // Checked only once; a texture created later will not enable buffering for this renderer.
        this.hasBuffer = RenderState.texture != null;
        
        this.sprites = SpriteEntry.createArray(spriteCapacity);
        
        this.popups = new TimedWidgetEntry[10];
        
        this.profiler = new PhaseTimer();
        
        this.tempBatch = new DrawPipe(cacheCapacity, 4);
        
        this.counts = new short[SoundEffects.workSoundCount];
        
        this.sortSprites = false;
        
        this.pool = new PreallocArray(TargetState.class);
        
        this.noiseField = new ScrollState();
        
        // Filling every slot up front lets the popup loop read startTime and widget without null
        // checks.
        for (int i = 0; i < popups.length; i++)
            popups[i] = new TimedWidgetEntry();
        
        layerTiles = new Subtexture[16][];
        // Must run after layerTiles is allocated, because initLayers writes into it.
        initLayers(SpriteSetSmall.pieceSprites);
        
        fallbackTile = IconTextures.slopedGroundTile;
    }
    
    /**
     * For each index 0 to 14, six fixed indexes get animated sprite sets and every other index
     * gets a 16-element array repeating layers[i], so any slope index from 0 to 15 returns that
     * same sprite.
     */
    private void initLayers(Subtexture[] layers)
    {
        for (byte i = 0; i < 15; i++)
        {
            if (i == 4)
                layerTiles[i] = SpriteSetSmall.smokeSprites;
            
            else if (i == 9)
                layerTiles[i] = SpriteSetSmall.fireSprites;
            
            else if (i == 0)
                layerTiles[i] = SpriteSetSmall.soldierSprites;
                
            else if (i == 1)
                layerTiles[i] = SpriteSetSmall.bulletSprites;
                
            else if (i == 3)
                layerTiles[i] = SpriteSetSmall.explosionSprites;
                
            else if (i == 7)
                layerTiles[i] = SpriteSetSmall.dustSprites;
            
            else
                layerTiles[i] = new Subtexture[] {layers[i], layers[i], layers[i], layers[i],
                                                  layers[i], layers[i], layers[i], layers[i],
                                                  layers[i], layers[i], layers[i], layers[i],
                                                  layers[i], layers[i], layers[i], layers[i]};
        }
    }
    
    /**
     * The scroll view's entry point; it always takes the checked path, with profiling, cached
     * rows, buffering and markers.
     */
    @Override
    public final void drawQuad(DrawPipe batch,
                               float sx,
                               float sy,
                               float right,
                               float bottom)
    {
        drawRegion(batch, sx, sy, right, bottom, true);
    }
    
    /**
     * With checked false, rows are recomputed each call, buffering, markers, spriteHook drawing
     * and profiling are skipped, but sprites, firm markers, projectiles, popups and sound updates
     * still run.
     */
    public final void drawRegion(DrawPipe batch,
                                 float sx,
                                 float sy,
                                 float right,
                                 float bottom,
                                 boolean checked)
    {
        if (debug)
            throw new RuntimeException("test");
        
        if (checked)
            profiler.mark(0);
        
        this.viewRect.x = (int) sx;
        this.viewRect.y = (int) sy;
        this.viewRect.width = (int) right;
        this.viewRect.height = (int) bottom;
        
        // Without tiles, only the background and the sync label are drawn; the label's y is the
        // midpoint between the top and bottom edges, in translucent white.
        boolean notReady = GameClient.instance.simulation.tileMap.tiles == null;
        if (notReady)
        {
            drawGrid(batch, this.viewRect, checked);
            GameTextures.labelFont.drawCenteredInWidth(batch, this.viewRect.x,
                    (this.viewRect.y + this.viewRect.height) / 2,
                    this.viewRect.width - this.viewRect.x, syncLabel,
                    (0x77 << 24) | 0xffffff);
            return;
        }
        
        // A single clock value is used to collect all sprites and to decide when projectiles
        // expire, so all of them stay in step within one frame.
        int clock = GameClient.instance.simulation.clock;
        int extFrameId = this.lastIndex;
        
        for (int i = 0; i < counts.length; i++)
            counts[i] = 0;
        
        PathRow[] currRows;
        boolean moved = true;
        if (checked)
        {
            currRows = selectRows;
            // matches compares against the last computed bounds; on a move the bounds are copied
            // before computeRows, so the next unmoved frame skips the recomputation.
            moved = !viewRect.matches(savedRect);
            if (moved)
            {
                this.savedRect.x = this.viewRect.x;
                this.savedRect.width = this.viewRect.width;
                this.savedRect.y = this.viewRect.y;
                this.savedRect.height = this.viewRect.height;
                grid.computeRows(viewRect, currRows);
            }
        }
        else
        {
            currRows = rows;
            grid.computeRows(viewRect, currRows);
        }
        
        // A sentinel first row means no visible tiles; the draw then ends here, which also skips
        // popups and the sound update.
        if (currRows[0].startX == -268435457)
            return;
        
        if (checked)
            profiler.mark(1);
        
        // Buffering applies only to checked draws with a framebuffer texture that has not failed.
        boolean viewBuffer = hasBuffer && !RenderState.texture.failed && checked;
        
        // The buffered map is only redrawn when the view moved or the buffer is stale
        boolean viewMap = !viewBuffer || moved || RenderState.texture.dirty2;
        
        // When the buffered map must be redrawn, the redraw is bracketed by texture op 16 with the
        // buffer texture and op 17 with null.
        if (viewBuffer)
        {
            if (viewMap)
                batch.addTextureOp((byte) 16, RenderState.texture);
        }
        
        // addBlank runs in drawGrid for checked draws, which includes every buffered draw.
        if (viewMap)
            drawGrid(batch, this.viewRect, checked || viewBuffer);
        
        int count = 0;
        
        try
        {
            tempBatch.reset();
            tempBatch.x = batch.x;
            tempBatch.y = batch.y;
            
            // Passing null as the main batch makes collectSprites skip ground tiles, which stay in
            // the buffer, while it still refills overlays and sprites, since those change every
            // frame.
            count = collectSprites(viewMap ? batch : null, tempBatch, currRows, sprites, clock, extFrameId, viewRect);
            
            if (spriteHook != null)
                count = spriteHook.skipTo(sprites, count, grid);
        }
        catch (ArrayIndexOutOfBoundsException ex)
        {
            DebugLog.logErrorMessage("Maybe ZSprite Array Overflow (len=" + sprites.length +
                ", lastx=" + sprites[sprites.length - 1].x + ")", ex);
        }
        
        if (viewBuffer)
        {
            if (viewMap)
                batch.addTextureOp((byte) 17, null);
            
            // On every buffered draw, redrawn or not, op 20 is flushed and four words go straight
            // into the vertex buffer: the region's native handle, two zeros and -1.
            Subtexture region = RenderState.texture.subtexture;
            
            batch.flushOp((byte) 20);
            batch.lastTexture = region.texture;
            int[] data = batch.buffer;
            data[batch.vertexCount++] = region.nativeHandle;
            data[batch.vertexCount++] = 0;
            data[batch.vertexCount++] = 0;
            data[batch.vertexCount++] = -1;
        }
        
        if (checked)
            profiler.mark(2);
        
        // Append the collected tile overlays as one cached queue entry
        assert !batch.checking;
        if (batch.lastOp != 0)
            batch.flushOp((byte) 0);
        batch.lastColor = 2;
        batch.ops = batch.opCount;
        batch.checking = true;
        batch.append(tempBatch);
        assert batch.checking;
        batch.checking = false;
        if (batch.lastOp != 0)
            batch.flushOp((byte) 0);
        if (batch.ops == batch.opCount)
        {
            batch.flushOp((byte) 1);
            if (batch.lastOp != 0)
                batch.flushOp((byte) 0);
        }
        assert batch.ops == batch.opCount - 1 :
            "cachhingQueuePos:" + batch.ops + "  " + batch.opCount + "  " + batch.dump();
        batch.opList[batch.ops].extra = batch.lastColor;
        
        if (checked)
        {
            if (spriteHook != null)
                spriteHook.draw(batch, currRows, grid);
            
            // One pulsing alpha value drives both the hover and focus markers, so they blink
            // together.
            short alpha = AnimationTimer.wave(1000);
            
            if (selectedIndex != -268435457)
                drawMarker(batch, selectedIndex, Colors.overlayColor);
                
            if (hoverIndex != -268435457)
            {
                // 0x0ff equals 0xff, so the hover marker is yellow and the focus marker below is
                // red.
                int color = Color.argb(alpha, 0xff, 0x0ff, 0);
                drawMarker(batch, hoverIndex, color);
            }
            
            if (focusIndex != -268435457)
            {
                int color = Color.argb(alpha, 0xff, 0, 0);
                drawMarker(batch, focusIndex, color);
            }
        }
        
        // Firm markers are drawn after the tile overlays and selection markers; a
        // ClassCastException stops the loop for the rest of the frame.
        for (int i = 0; i < count; i++)
        {
            try
            {
                Building a = sprites[i].activity;
                if (a instanceof Firm)
                {
                    ((Firm) a).drawMarkers(batch, grid);
                }
            }
            catch (ClassCastException ex)
            {
                DebugLog.logWarnException("Strange", ex);
                break;
            }
        }
        
        if (checked)
            profiler.mark(3);
        
        {
            
            // Iterates from the end so that moving the last entry into slot i during removal only
            // touches entries already visited.
            int poolSize = pool.size();
            TargetState[] holders = (TargetState[]) pool.items;
            
            for (int i = poolSize - 1; i >= 0; i--)
            {
                TargetState holder = holders[i];
                
                // A holder is dropped once the current clock reaches its expiresAt.
                if (clock >= holder.expiresAt)
                {
                    assert i >= 0 && i < pool.count;
                    int last = pool.count - 1;
                    Object[] items = pool.items;
                    items[i] = items[last];
                    items[last] = items[i];
                    pool.count--;
                    continue;
                }
                
                // Reads the same simulation clock as clock, used for aiming and flight progress.
                int currentTick = GameClient.instance.simulation.clock;
                int endX, endY;
                
                // From static object to another static object
                if (holder.targetTower == null)
                {
                    // The low 16 bits of targetPosition are the x coordinate and the bits from 16
                    // up are y, and the level for y comes from the grid cell at that tile.
                    endX = grid.toScreenX((short) holder.targetPosition, holder.targetPosition >> 16);
                    endY = grid.toScreenY((short) holder.targetPosition, holder.targetPosition >> 16,
                                grid.cell.getLevel((short) holder.targetPosition, holder.targetPosition >> 16));
                }
                
                // From a static object to a moving object
                else
                {
                    // An aim offset packs an x pixel offset in its low 16 bits and a y offset
                    // above them; an inactive tower keeps its last stored position and an aim of
                    // zero.
                    int targetAim = 0;
                    if (holder.targetTower.active2)
                    {
                        // A moving targetTower makes the end point follow its current position every
                        // frame.
                        holder.targetPosition = holder.targetTower.tileId;
                        
                        assert holder.targetPosition != -268435457 : holder + "  " + holder.targetTower;
                        
                        targetAim = holder.targetTower.getAimOffset(currentTick, grid);
                    }
                    
                    endX = grid.toScreenX((short) holder.targetPosition, holder.targetPosition >> 16) + (short) targetAim;
                    
                    endY = grid.toScreenY((short) holder.targetPosition, holder.targetPosition >> 16,
                                       grid.cell.getLevel((short) holder.targetPosition, holder.targetPosition >> 16)) +
                        (targetAim >> 16);
                }
                
                // finishLeft turns negative once flightTime has passed; for example, flightTime 10
                // and 35 ticks since firing give -25, and with 10 impact icons the index is 25 *
                // 10 / 100 = 2, so the animation moves one icon every 10 ticks.
                int duration = currentTick - holder.firedAt;
                int finishLeft = holder.flightTime - duration;
                if (finishLeft < 0)
                {
                    // The inFlight flag makes the impact sound play only on the first visible
                    // impact frame after the projectile was in flight, since the flag is cleared
                    // right after.
                    if (holder.impact != IndicatorSize.NONE)
                    {
                        int first = -finishLeft * holder.impact.icons.length / 100;
                        Subtexture tx = holder.impact.icons[first];
                        if (tx.overlaps(endX, endY, viewRect))
                        {
                            // Depth is the screen y plus 64, so the impact sorts in front of
                            // sprites standing on the same tile.
                            sprites[count++].set(endX, endY, endY + 64, tx);
                            
                            if (holder.inFlight)
                                holder.impact.style.play(1f);
                        }
                        
                        holder.inFlight = false;
                    }
                }
                else
                {
                    // The start point follows the shooter's current tile and aim on every frame,
                    // so a moving shooter drags the path start with it.
                    int shooterAim = holder.shooter.getAimOffset(currentTick, grid);
                    
                    int x = grid.toScreenX((short) holder.shooter.tileId,
                                                 holder.shooter.tileId >> 16) + (short) shooterAim;
                    int y = grid.toScreenY((short) holder.shooter.tileId,
                                               holder.shooter.tileId >> 16,
                                               grid.cell.getLevel((short) holder.shooter.tileId,
                                                   holder.shooter.tileId >> 16)) +
                        (shooterAim >> 16);
                        
                    // Linear interpolation from the shooter's point (weight finishLeft) toward the
                    // targetPosition point (weight duration). With flightTime 10 and duration 4, finishLeft is 6,
                    // so the sprite sits 40% of the way along. At duration 0 it is on the shooter,
                    // and at duration == flightTime it is on the targetPosition point.
                    x = (x * finishLeft + endX * duration) / holder.flightTime;
                    y = (y * finishLeft + endY * duration) / holder.flightTime;
                    
                    Subtexture tx = SpriteSetLarge.roadSprite;
                    if (tx.overlaps(x, y, viewRect))
                    {
                        sprites[count++].setWithFrame(x, y, y + 64, tx, 0x88ff2020);
                            
                        // The fire sound plays only on the first visible in-flight frame, because
                        // inFlight stays true after it.
                        if (!holder.inFlight)
                         SoundEffects.fireSound.play(1f);
                    }
                    
                    holder.inFlight = true;
                }
            }
        }
        
        if (checked)
            profiler.mark(4);
        
        // Shuffling happens before the depth sort, so only the order among equal depths is
        // affected.
        if (sortSprites)
            RandomUtil.shuffle(sprites, count);
        
        GameClient.instance.scheduler.sort(sprites, 0, count, SpriteEntry.DEPTH_ORDER);
        
        if (checked)
            profiler.mark(5);
            
        
        for (int i = 0; i < count; i++)
        {
            SpriteEntry r = sprites[i];
            
            // The sprite's frame index is ANDed with the mask taken from lastIndex.
            batch.addSubtexture(r.texture, r.x, r.y, r.frameIndex & extFrameId);
        }
        
        // Firm drawing runs in a second pass so it sits above every sprite; each firm whose linked
        // id is not -1 adds one to that sound's count.
        for (int i = 0; i < count; i++)
        {
            SpriteEntry r = sprites[i];
            if ((r.activity != null))
            {
                r.activity.drawFirm(batch, grid, r.x, r.y, this);
                short soundid = r.activity.getLinkedIdDefault();
                if (soundid != -1)
                    counts[soundid]++;
            }
        }
        
        if (checked)
            profiler.mark(6);
        
        // Popups are timed in wall-clock milliseconds, not simulation ticks, so they keep
        // animating while the simulation is paused.
        for (TimedWidgetEntry popup : popups)
        {
            int elapsed = (int) (SystemClock.uptimeMillis() - popup.startTime);
            if ((popup.widget != null) && (elapsed <= popup.delayMillis))
            {
                // value goes from 0 to 1 over delayMillis; the popup moves right up to 25 px and
                // rises up to 50 px above a point 120 px over its tile.
                float value = (float) elapsed / popup.delayMillis;
                
                float remaining = 1.0F - value;
                
                int popupDx = (int) (50.0F * value) / 2;
                
                // The alpha curve 1.5r - 0.5r² + 0.3, with r = 1 - value, gives 1.3 at the start,
                // 0.925 halfway and 0.3 at the end before conversion to ARGB.
                popup.widget.setVisibility(TypeDescriptor.floatToArgb((1.50F * remaining) - (remaining * (0.50F * remaining)) + 0.3F));
                
                int popupDy = (int) (value * 50.0F);
                
                popup.widget.setOffset(popupDx + grid
                    .toScreenX((short) popup.priority, popup.priority >> 16), (grid.toScreenY(
                    (short) popup.priority, popup.priority >> 16,
                    grid.cell.getLevel((short) popup.priority, popup.priority >> 16)) - (popupDy + 120)));
                    
                popup.widget.render(batch);
            }
        }
        
        if (SoundEffects.initialized)
        {
            // With play scale 0 all work sounds fade out, otherwise the counts from this frame set
            // their volumes.
            if (GameClient.instance.playState.scale == 0)
                stats.fadeAll();
            else
                stats.update(counts);
        }
        
        if (checked)
            profiler.mark(7);
    }
    
    /**
     * Draws 500 grain specks and 50 cloud shadows in offset coordinates, bracketed by float ops 10
     * and 11; positions are in units scaled by four through the << 2 shifts, with 0.25 / zoom
     * passed to moveTo.
     */
    private void drawGrid(DrawPipe batch, Rect vr, boolean checked)
    {
        if (checked)
            batch.addBlank();
        
        ScrollState noise = noiseField;
        
        int wid2 = getWidth2();
        int hei2 = getHeight2();
        
        final int width = vr.width - vr.x;
        final int height = vr.height - vr.y;
        
        batch.pushOffset();
        batch.offset(vr.x, vr.y);
        batch.addFloatOp((byte) 10, 0.0F, 0.0F);
        
        float scale = GameClient.instance.handler.objects.zoom;
        batch.moveTo(0.25f / scale, 0.25f / scale);
        
        // For example, a view 800 px wide over a 64-tile-wide world gives wid2 6144 and baseX (800
        // + 768) << 2 = 6272.
        int baseX = (width + (wid2 / 8)) << 2;
        int baseY = (height + (hei2 / 8)) << 2;
        
        // The seeds depend only on the view and map sizes, so the pattern repeats every frame and
        // scrolling only shifts it by scrollX/scrollY.
        noise.grain.setSeed(baseX, baseY);
        noise.clouds.setSeed(baseX + 8800, baseY + 8800);
        
        // Dividing by 8 makes the noise scroll slower than the map; vr.x of 80 gives scrollX -40.
        int scrollX = (-vr.x / 8) << 2;
        int scrollY = (-vr.y / 8) << 2;

        // Bounds for culling specks in the same scaled units, with a margin of 16.
        int shadowViewable = (int) ((width << 2) * scale) + 0x10;
        int cloudShadowViewable = (int) ((height << 2) * scale) + 0x10;
        
        for (int i = 0; i < 500; i++, noise.grain.next())
        {
            int x = noise.grain.x + scrollX;
            int y = noise.grain.y + scrollY;
            if (x < 0 || y < 0 || x >= shadowViewable || y >= cloudShadowViewable)
                continue;
            // Each group of 20 consecutive indexes modulo maxOffset uses the same grain texture.
            batch.addSubtexture(IconTextures.grainTiles[(i % ScrollState.maxOffset) / 20],
                x, y, 0xffffffff);
        }
        
        int cloudShadowColor = TypeDescriptor.multiplyArgb(0xffffffff, 0x40104040);
        
        // Cloud quads are drawn 4400 units up and to the left of their point, so the bounds grow
        // by 8800 to keep shadows that only partly overlap the view.
        shadowViewable += 8800;
        cloudShadowViewable += 8800;
        for (int i = 0; i < 50; i++, noise.clouds.next())
        {
            int x = noise.clouds.x + scrollX;
            int y = noise.clouds.y + scrollY;
            if (x < 0 || y < 0 || x >= shadowViewable || y >= cloudShadowViewable)
                continue;
            // Sizes vary with the index; i = 4 gives a quad 4800 wide and 2800 tall.
            batch.addSubtextureQuad(IconTextures.cloudShadowTile, x - 4400, y - 4400, 2800 + (i % 3) * 2000,
                2800 + (i % 2) * 2000, cloudShadowColor);
        }
        
        batch.addFloatOp((byte) 11, 0.0F, 0.0F);
        batch.popOffset();
    }
    
    /**
     * Returns the number of sprite entries written to queue; ground tiles go to batch only when it
     * is not null, and overlays go to tempBatch.
     */
    private int collectSprites(DrawPipe batch,
                               DrawPipe tempBatch,
                               PathRow[] currRows,
                               SpriteEntry[] queue,
                               int clock,
                               int mask,
                               Rect rect)
    {
        ExtendedTileMap tileMap = GameClient.instance.simulation.tileMap;
        FirmRef[] firms = GameClient.instance.simulation.entities;
        PathFinder grid = this.grid;
        Subtexture[][] layers = layerTiles;
        
        SystemClock.uptimeMillis();
        
        int spriteCount = 0;
        
        boolean checked = batch != null;
        
        for (PathRow row : currRows)
        {
            if (row.startX == -268435457)
                break;
            
            // Rows flagged straight only draw level-0 ground tiles, and they are skipped entirely
            // when the main batch is null.
            boolean hasConnections = row.straight;
            
            if (!checked && hasConnections)
                continue;
            
            int direction = Directions.PACKED_DIRS4[row.direction];
            int endX = row.extEnd;
            int screenX, screenY;
            
            boolean withinRange = false;
            
            // Walks from extStart to extEnd in the row's packed direction; tiles between startX
            // and endX, endX excluded, are within range and get full drawing, while the rest only
            // contribute icons and primary firms.
            for (int xy = row.extStart; xy != endX; xy += direction)
            {
                assert tileMap.isValidIndex(xy) : "xy: " + xy + "  row: " + row;
                
                if (!withinRange)
                {
                    if ((xy == row.startX) && (xy != row.endX))
                        withinRange = true;
                }
                else if (xy == row.endX)
                    withinRange = false;
                
                // The tile word packs the slope in bits 0 to 4, the level in bits 5 to 8, the
                // texture id in 9 to 12, an icon index in 13 to 16 and a variant in 17 to 20.
                int data = tileMap.getTile(xy);
                byte textureId = (byte) ((data >>> 9) & 0xf);
                byte textureVariant = (byte) ((data >>> 17) & 0xf);
                byte sn = grid.rotateSlope((byte) (data & 0x1f));
                byte n = (byte) ((data >>> 5) & 0xf);
                
                ExtendedTile tile = tileMap.getTile2(xy);
                screenX = grid.toScreenX((short) xy, xy >> 16);
                screenY = grid.toScreenY((short) xy, xy >> 16, n);
                
                boolean activeTile = (tile != null) && tile.isOccupied();
                
                // A level-0 tile with slope 0 is skipped entirely, including icons and firms;
                // other level-0 slopes draw fallbackTile when their bit is set in the mask and
                // flatGroundTile otherwise.
                if (n == 0)
                {
                    if (sn == 0)
                        continue;
                        
                    if (checked)
                        batch.addSubtexture((((1 << sn) & 0x10f0e) != 0 ?
                                fallbackTile :
                                IconTextures.flatGroundTile), screenX, screenY, -1);
                }
                if (!hasConnections)
                {
                    if (withinRange)
                    {
                        if (checked)
                            batch.addSubtexture(baseTiles[n][sn], screenX, screenY, -1);
                        
                        boolean hasActiveIcon = false;
                        if (activeTile)
                        {
                            // Occupied tiles get an effect sprite and then one layer sprite per
                            // player value 1 and 2 that is non-zero, tinted per player.
                            tempBatch.addSubtexture(SpriteSetSmall.effectSprites[sn], screenX, screenY, -1);
                            for (byte i = 1; i <= 2; i++)
                            {
                                byte dirs = tile.getPlayerValue(i);
                                if (dirs != 0)
                                {
                                    hasActiveIcon = true;
                                    
                                    tempBatch.addSubtexture(
                                        layers[(EventFactory.rotateNibble(dirs, grid.direction) - 1)][sn],
                                        screenX, screenY, ThemeColors.greenColors[i]);
                                    
                                    // A claimant of -1 draws nothing and -2 draws a shadow; other
                                    // values pick an arrow rotated by the view, so claimant 1 with
                                    // direction 3 uses arrow (1 - 3 + 4) % 4 = 2.
                                    if (tile.claimant != -1)
                                    {
                                        if (tile.claimant == -2)
                                            tempBatch.addSubtexture(SpriteSetSmall.shadowSprite,
                                                screenX, screenY, -1);
                                        else
                                            tempBatch
                                                .addSubtexture(SpriteSetSmall.arrowSprites[(byte) ((tile.claimant -
                                                    grid.direction + 4) % 4)], screenX, screenY,
                                                   -1);
                                    }
                                }
                            }
                        }
                        
                        // The base icon is drawn only when no player layer was drawn, the texture
                        // id is set and the variant is 0; a one-entry set always uses index 0.
                        if (!hasActiveIcon && textureId != 0 && textureVariant == 0)
                        {
                            Subtexture[] tileSet = ResourceTables.iconSets[textureId];
                            if (tileSet != null)
                            {
                                Subtexture tile2 =
                                    tileSet[tileSet.length == 1 ? 0 : (byte) ((data >>> 13) & 0xf)];
                                if (tile2 != null)
                                {
                                    int color;
                                    
                                    switch (textureId)
                                    {
                                    case 4:
                                        // Alpha pulses with a phase that depends on the tile
                                        color = AnimationTimer.wave((xy % 7) * 100 + 1000) << 24
                                            | 0xffffff | 0xa0000000;
                                        break;
                                    default:
                                        color = -1;
                                        break;
                                    }
                                    int cx = grid.toScreenX((short) xy, xy >> 16);
                                    int cy = grid.toScreenY((short) xy, xy >> 16,
                                        (byte) ((data >>> 5) & 0xf));
                                    tempBatch.addSubtexture(tile2, cx, cy, color);
                                }
                            }
                        }
                    }
                    
                    // Alternate icons become depth-sorted sprites even outside the range, provided
                    // their texture overlaps the view.
                    if (textureId != 0)
                    {
                        Subtexture[] tileSet = ResourceTables.altIconSets[textureId];
                        if (tileSet != null)
                        {
                            Subtexture altIcon = (tileSet.length == 1 ?
                                tileSet[0] :
                                tileSet[(byte) ((data >>> 13) & 0xf)]);
                            if (altIcon != null && altIcon.overlaps(screenX, screenY, rect))
                            {
                                queue[spriteCount++].set(screenX, screenY, screenY, altIcon);
                            }
                        }
                    }
                    
                    if (tile != null)
                    {
                        // Towers on the four subtiles are only added within range, and each
                        // receives the tile's raw slope and the primary firm standing there.
                        byte idleOrientation = (byte) (data & 0x1f);
                        Firm primaryFirm = (tile.site == -1) ? null : (Firm) firms[tile.site];
                        if (withinRange)
                        {
                            for (byte location : sideOrder)
                            {
                                int ptr = tile.getSubtile(location);
                                if (ptr != -1)
                                {
                                    Tower tower = (Tower) firms[ptr];
                                    spriteCount = tower.fillDrawList(queue, spriteCount, clock, grid, screenX,
                                        screenY, idleOrientation, mask, rect, primaryFirm);
                                }
                            }
                        }
                        
                        if (primaryFirm != null)
                            spriteCount = primaryFirm
                                .fillDrawList(queue, spriteCount, grid, screenX, screenY, mask);
                    }
                }
            }
            
        }
        
        return spriteCount;
    }
    
    /**
     * Returns the first firm or tower found while scanning a 4×4 block of tiles around the tile
     * under the point; on each tile the firm is tested before the towers, and null means no hit.
     */
    public final Building findSpriteAt(int inx,
                                            int iny,
                                            boolean checkVehicles,
                                            boolean checkStructures,
                                            int radius)
    {
        int pos = grid.nextStep(inx, iny);
        
        int sx = pos >>> 16;
        
        ExtendedTileMap tileMap = GameClient.instance.simulation.tileMap;
        
        for (int i = -2; i < 2; i++)
        {
            for (int j = -2; j < 2; j++)
            {
                // Adds i to the low 16 bits with wrap-around inside those bits and puts sx + j in
                // the high bits; isValidIndex then drops keys that fall off the map.
                int key = (((sx + j) << 16) | 0xffff & pos) + i & 0xffff | (~0xffff & ((sx + j) << 16));
                
                if (tileMap.isValidIndex(key))
                {
                    ExtendedTile tile = tileMap.getTile2(key);
                    if (tile == null)
                        continue;
                    
                    if (checkStructures && (tile.site != -1))
                    {
                        Firm ch = (Firm) GameClient.instance.simulation.entities[tile.site];
                        
                        int main = ch.tileId;
                        
                        boolean accepted = false;
                        // Only the firm's own tile (dx == -1) is tested
                        for (byte dx = -1; dx < 8; dx++)
                        {
                            if (dx == -1)
                            {
                                int x2 = (dx == -1) ? main : main + Directions.PACKED_DIRS8[dx];
                                
                                int cx = grid.toScreenX((short) x2, x2 >> 16);
                                int cy = grid.toScreenY((short) x2, x2 >> 16,
                                    grid.cell.getLevel((short) x2, x2 >> 16));
                                
                                // A firm is hit when the point lies within 60 px left or right of
                                // its tile point and between 80 px above and 60 px below it.
                                if ((cx - 60) <= inx && inx <= (cx + 60) &&
                                        (cy - 80) <= iny && iny <= (cy + 60))
                                {
                                    accepted = true;
                                    break;
                                }
                            }
                        }
                        
                        if (accepted)
                            return ch;
                    }
                    
                    if (checkVehicles)
                    {
                        for (byte dtn : sideOrder)
                        {
                            short trid = tile.getSubtile(dtn);
                            if (trid == -1)
                                continue;
                            
                            Tower tr = (Tower) this.simulation.entities[trid];
                            if (tr == null)
                                continue;
                            
                            int clock = GameClient.instance.simulation.clock;
                            
                            boolean accepted = false;
                            
                            int posValue = tr.tileId;
                            if (posValue != -268435457)
                            {
                                int cx = grid.toScreenX((short) posValue, posValue >> 16);
                                int cy = grid.toScreenY((short) posValue, posValue >> 16,
                                    grid.cell.getLevel((short) posValue, posValue >> 16));
                                    
                                // The tower's screen box is its current frame moved by its aim
                                // offset, which depends on the slope of its tile, and radius
                                // widens that box on every side.
                                int aimOffset = tr.computeAimOffset(tr.getElapsed(clock), grid,
                                    (byte) (GameClient.instance.worldClock.getTile(posValue) & 0x1f));
                                
                                Subtexture frame = tr.pickSubtexture(clock, (PathFinder) grid);
                                int startX = cx + (short) aimOffset + frame.offsetX;
                                int startY = cy + (aimOffset >> 16) + frame.offsetY;
                                
                                if (inx + radius >= startX && iny + radius >= startY &&
                                        inx - radius < startX + frame.width &&
                                        iny - radius < startY + frame.height)
                                    accepted = true;
                            }
                            
                            if (accepted)
                                return tr;
                        }
                    }
                }
            }
        }
        
        return null;
    }
    
    /**
     * Picks the marker sprite from digitSprites by the tile's rotated slope, so it matches the
     * drawn ground.
     */
    private void drawMarker(DrawPipe batch, int value, int color)
    {
        int screenX = grid.toScreenX((short) value, value >> 16);
        int screenY =
            grid.toScreenY((short) value, value >> 16, grid.cell.getLevel((short) value, value >> 16));
        byte number = grid.rotateSlope((byte) (GameClient.instance.worldClock.getTile(value) & 0x1f));
        batch.addSubtexture(SpriteSetSmall.digitSprites[number], screenX, screenY, color);
    }
    
    /**
     * For a world 64 tiles wide this is 6144 px.
     */
    @Override
    public final int getWidth2()
    {
        return GameClient.instance.worldClock.width * 96;
    }
    
    /**
     * For a world 64 tiles high this is 64 * 64 + 140 = 4236 px.
     */
    @Override
    public final int getHeight2()
    {
        return (GameClient.instance.worldClock.height << 6) + 140;
    }
    
    /**
     * Touches go straight to the client transport, whose return value is passed back as the
     * result.
     */
    @Override
    public final boolean handle(int x1, int y1, GestureTarget target)
    {
        return GameClient.instance.transport.dispatch(x1, y1, target);
    }
    
    /**
     * Nothing needs setting up when attached to a renderer.
     */
    @Override
    public final void attach(BaseRenderer batch)
    {
    }
}
