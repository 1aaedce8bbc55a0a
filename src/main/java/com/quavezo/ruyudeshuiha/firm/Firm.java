/*
 * Represents a building on one map tile, registers its id on that tile when built and clears it
 * when removed. It implements ByteMessageHandler, so the send and set methods store incoming bytes
 * in fields for the drawing code to read. drawMarkers, drawFirm and fillDrawList draw tile links,
 * overlays, bars and sprite entries. Negative primaryType values select separate paths: -1 draws a
 * grid sprite plus direction icons, and -2 draws the secondaryType's textures.
 */
package com.quavezo.ruyudeshuiha.firm;

import com.quavezo.ruyudeshuiha.AppConfig;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import com.quavezo.ruyudeshuiha.game.world.render.TileRenderer;
import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;
import com.quavezo.ruyudeshuiha.game.info.IndicatorSize;
import com.quavezo.ruyudeshuiha.game.view.MapRenderer;
import com.quavezo.ruyudeshuiha.game.view.SoundEffects;
import com.quavezo.ruyudeshuiha.game.view.ThemeColors;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.game.view.sprite.SpriteEntry;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.remote.message.ByteMessageHandler;

import pka.android.draw.DrawPipe;
import pka.android.input.view.EventFactory;
import pka.android.util.Directions;
import pka.android.lowlevel.DebugLog;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.schema.SubtextureBundle;
import pka.util.pool.FixedStack;

import app.ui.texture.SpriteSetLarge;
import app.ui.texture.SpriteSetSmall;

public class Firm extends Building implements ByteMessageHandler
{
  /**
   * Spawn animation length in ticks, at ten ticks per frame. drawFirm divides elapsed ticks by 10
   * to pick the frame, so the index stays below the array length while the animation runs.
   */
  private static final int animDuration = SpriteSetLarge.bridgeSpritesExtra.length * 10;
  public boolean bankrupt;
  public byte direction;
  public byte facing;
  public byte mode;
  public byte pendingAction;
  public byte pendingFlag;
  /**
   * Any negative value makes getPrimaryKind return null and getMaxHealth return 3. The values -1
   * and -2 also pick their own branches in fillDrawList, drawMarkers and drawFirm.
   */
  public byte primaryType = -3;
  
  /**
   * Read by getActiveKind only while primaryType is negative; hasSecondary treats -3 as "none".
   */
  public byte secondaryType = -3;
  /**
   * Cached typeId of the active kind, refreshed in the constructor and in sendSignal, and passed
   * to drawTileLinks as the link mask.
   */
  private byte tileLevel;
  /**
   * Null when the constructor gets a staff size of 0; otherwise a fixed-capacity stack of Tower
   * slots read by countActiveStaff.
   */
  public FixedStack staff;

  public Firm(short anAid, byte anEntityType, byte aPrimaryType, int theTileId, byte theFacing, short aStaffSize) {

    super(anAid, anEntityType);
    this.primaryType = aPrimaryType;
    this.facing = theFacing;
    this.tileId = theTileId;
    assert theTileId != -268435457;

    // Links the tile back to this firm by aid; onEvent writes -1 to undo it.
    GameClient.instance.simulation.tileMap.obtainTile(theTileId).site = anAid;
    this.staff = ((aStaffSize == 0) ? null : new FixedStack(new Tower[aStaffSize]));

    // With a negative primary type, getActiveKind would fall back to secondaryType, which is still
    // -3 here and gives null. tileLevel therefore stays 0 until sendSignal supplies a type.
    if (aPrimaryType < 0)
      return;
    this.tileLevel = getActiveKind().typeId;
  }

  @Override
  public final int getKey() {
    return this.tileId;
  }

  @Override
  public final void sendTargetFlag(byte thePendingAction, boolean isBankrupt) {
    this.pendingAction = thePendingAction;
    this.bankrupt = isBankrupt;
  }

  @Override
  public final void sendValue(byte newMode) {
    this.mode = newMode;
  }

  @Override
  public final void sendByteSignal(byte spriteFlag) {
    // Only a maintenance site flashes when flag 1 arrives. drawFirm plays the sound and clears the
    // flash after 100 ticks.
    if ((spriteFlag == 1) && (this.primaryType == Sites.MAINTENANCE.index)) {
      startFlash((byte)2);
    }
    this.pendingFlag = spriteFlag;
  }

  @Override
  public final void setLevel(byte newLevel) {
    this.direction = newLevel;
  }

  @Override
  public final void sendSignal(byte theType) {
    this.secondaryType = theType;
    // Recomputed because a new secondary type changes the active kind whenever primaryType is
    // negative.
    this.tileLevel = getActiveKind().typeId;
  }

  @Override
  public final void onEvent(int eventCode) {
    // After the base handling, the firm is marked removed, its site link on the tile is cleared,
    // and the tile map may then drop the tile.
    super.onEvent(eventCode);
    // Once removed, toString prints CFirmNULL.
    this.removed = true;
    ExtendedTileMap tileMap = GameClient.instance.simulation.tileMap;
    tileMap.getTile2(this.tileId).site = -1;
    tileMap.removeTileIfEmpty(this.tileId);
  }

  @Override
  public final void unmarkQueued() {
    super.unmarkQueued();
  }

  @Override
  public final int getMaxHealth() {
    // Negative types have no site, so a fixed value of 3 stands in for durability.
    return ((this.primaryType < 0) ? 3 : (int)getActiveKind().durability);
  }

  @Override
  public String toString() {
    return (this.removed ? "CFirmNULL" : new StringBuilder().append("CFirm[aid=").append(this.aid).append(",dir=").append(this.facing).append(",type=").append(getActiveKind()).append("]").toString());
  }

  public final Site getPrimaryKind() {
    return (this.primaryType < 0 ? null : Sites.ALL_SITES[this.primaryType]);
  }

  public final Site getActiveKind() {
    // A non-negative primary type always wins; the secondary is used only as a fallback.
    byte index = (this.primaryType >= 0 ? this.primaryType : this.secondaryType);
    return (index < 0 ? null : Sites.ALL_SITES[index]);
  }

  public final boolean isNotIdle() {
    // Also true when the primary kind is null, since null differs from BASE.
    return (getPrimaryKind() != Sites.BASE);
  }

  public final boolean hasSecondary()
  {
    // For example, primary -1 with secondary 4 gives true, while primary -2 gives false whatever
    // the secondary holds.
    return ((this.primaryType != -2) && (this.secondaryType != -3));
  }

  public final boolean isPrimaryMatch() {
    return ((this.primaryType == Sites.WAREHOUSE.index) || (this.primaryType == Sites.BASE.index));
  }

  @Override
  public final IndicatorSize getCategory() {
    return IndicatorSize.LARGE;
  }

  public final void drawMarkers(DrawPipe drawQueue, PathFinder pathFinder) {
    // blinks white once the alert tick has passed
    int drawColor = ((this.disarmedUntil != 0) && (GameClient.instance.simulation.clock > this.disarmedUntil) && (AnimationTimer.isSecondHalf(200)))
        ? -1 : ThemeColors.redColors[this.type];
    TileRenderer.drawTileLinks(drawQueue, pathFinder, this.tileId, this.facing, this.tileLevel, drawColor);

    // Neighbour tile in the facing direction. The green edge is drawn only when that tile's
    // subtile for this firm's type is zero.
    int neighbor = this.tileId + Directions.PACKED_DIRS4[this.facing];
    boolean neighborHasBarrier = GameClient.instance.simulation.tileMap.getSubtile(neighbor, this.type) != 0;

    if (!(neighborHasBarrier)) {
      TileRenderer.drawEdge(drawQueue, this.tileId, this.facing, pathFinder, ThemeColors.greenColors[this.type]);
    }

    if (this.primaryType == -1)
    {
      if (this.secondaryType < 0)
      {
        DebugLog.logWarn(new StringBuilder().append("CFirm::").append(toString()).append(" type=").append(this.primaryType).append(" secondaryType=").append(this.secondaryType).toString());
        return;
      }

      Site pendSite = Sites.ALL_SITES[this.secondaryType];

      // Turns the site's 8-direction mask two bits per facing step. For example, facing 1 moves a
      // bit at position 0 to position 2, so an icon is drawn at each direction whose bit ends up
      // set.
      byte rotationMask = EventFactory.rotateLeft(pendSite.typeId, this.facing << 1);
      int baseColor = this.tileId;
      int pendColor = this.active2 ? -1 : -10461088;

      Subtexture icon = SpriteSetSmall.titleSprite;
      // Packed tile ids keep one coordinate in the low 16 bits, read through the short cast, and
      // the other in the high 16 bits.
      int originX = pathFinder.toScreenX((short)baseColor, baseColor >> 16);
      int originY = pathFinder.toScreenY((short)baseColor, baseColor >> 16, pathFinder.cell.getLevel((short)baseColor, baseColor >> 16));

      drawQueue.addSubtexture(icon, originX, originY, pendColor);

      for (byte bit = 0; bit < 8; ++bit) {
        if ((rotationMask & 1 << bit) == 0)
          continue;
        int dirOffset = Directions.PACKED_DIRS8[bit];
        int glyphTile = baseColor + dirOffset;

        icon = SpriteSetSmall.titleSprite;
        originX = pathFinder.toScreenX((short)glyphTile, glyphTile >> 16);
        originY = pathFinder.toScreenY((short)glyphTile, glyphTile >> 16, pathFinder.cell.getLevel((short)glyphTile, glyphTile >> 16));

        drawQueue.addSubtexture(icon, originX, originY, pendColor);
      }
    }
  }

  @Override
  public final void drawFirm(DrawPipe drawQueue, PathFinder pathFinder, int originX, int originY, MapRenderer mapRenderer)
  {
    int currentTick = GameClient.instance.simulation.clock;
    // A pending firm draws nothing here unless active2 is set. Otherwise its bar fill is
    // direction/127, so a direction of 64 fills about half.
    if (this.primaryType == -1)
    {
      if (!(this.active2)) return;

      TileRenderer.drawBar(drawQueue, originX, originY, 60, 10, this.direction / 127.0F, -1, -805306368, -1869574000, 2);

      super.drawFirm(drawQueue, pathFinder, originX, originY, mapRenderer);
    }

    // Overlays appear for active2 firms that are active, or for any active2 firm in debug mode.
    // pendingAction -2 takes precedence over pendingFlag -1.
    if ((this.active2) && ((this.active) || (AppConfig.debugEnabled))) {
      if (this.pendingAction == -2)
        drawQueue.addSubtexture(SpriteSetLarge.hoverSprite, originX, originY - 16, -1);
      else if (this.pendingFlag == -1) {
        drawQueue.addSubtexture(SpriteSetLarge.rangeSprite, originX, originY - 16, -1);
      }
      GameController transport = GameClient.instance.transport;

      // While the erase tool is selected, a guard site shows its count of qualifying staff.
      if ((transport.currentTool == transport.eraseTool) && (this.primaryType == Sites.GUARD.index)) {
        drawQueue.addSubtexture(SpriteSetLarge.selectionSprite, originX, originY - 16, -1);
        SpriteSetLarge.fontRenderer.drawIntRightAligned(drawQueue, originX + 40, originY - 16, countActiveStaff(), 1, -1);
      }
    }

    // For example, 30 ticks after creation this draws frame 3.
    if (this.createdAt + animDuration > currentTick)
    {
      drawQueue.addSubtextureQuad(SpriteSetLarge.bridgeSpritesExtra[((currentTick - this.createdAt) / 10)], originX, originY, 320, 320, -1);
    }

    if (this.group != 0)
    {
      // The flag frame advances every 5 ticks. A health ratio above 0.5 keeps full tint, and
      // anything lower uses the fixed dimmer tint.
      int frame = (currentTick / 5) % SpriteSetLarge.flagSprites.length;

      float ratio = (float) this.group / getMaxHealth();
      int tint = (ratio > 0.5D) ? -1 : 2013265919;

      drawQueue.addSubtextureQuad(SpriteSetLarge.flagSprites[frame], originX, originY - 20, 320, 320, tint);

      TileRenderer.drawBar(drawQueue, originX, originY + 40, 60, 6, ratio, -65536, -805306368, -1869574000, 2);
    }

    // After 100 ticks the flash is cleared. Before that, the sound plays once, because flashing is
    // reset right after playing.
    if (this.flashTimer != 0) {
      if (GameClient.instance.simulation.clock - this.flashStart > 100)
      {
        this.flashTimer = 0;
      }
      else if (this.flashing)
      {
        SoundEffects.maintainFxSound.play(1.0F);
        this.flashing = false;
      }
    }
  }

  @Override
  public final short getLinkedIdDefault()
  {
    // Reports the primary site's delay only while pendingFlag is 1 and a primary site exists.
    return ((this.pendingFlag == 1) && (getPrimaryKind() != null) ? getPrimaryKind().delay : -1);
  }

  @Override
  public final int getAimOffset(int anAimOffset, PathFinder pathFinder) {
    return -4587520;
  }

  /**
   * Appends entries starting at queueSize and returns the new size, so the caller's array must
   * have room. For a firm without active2, the z-bump is replaced by a fixed tint when active.
   */
  public final int fillDrawList(SpriteEntry[] queue, int queueSize, PathFinder pathFinder, int cellFlags, int depth, int anZBump) { if (!(this.active2))
      anZBump = (this.active ? -10461088 : anZBump);

    switch (this.primaryType) {
    case -1:
      // Mode 2 appends every texture of the first death animation at its own offset. Only the
      // first entry points back to this firm.
      if (this.mode == 2) {
        SubtextureBundle bundle = SpriteSetLarge.deathAnimations[0];
        int textureCount = bundle.textures.length;
        for (int textureIdx = 0; textureIdx < textureCount; textureIdx++) {
          int yOffset = depth + bundle.offsets[textureIdx];

          queue[queueSize].setWithActivity(cellFlags, depth, yOffset, bundle.textures[textureIdx], textureIdx == 0 ? this : null, anZBump);

          queueSize++;
        }
        break;
      }
      SpriteEntry entry = queue[queueSize];
      queueSize++;
      entry.x = cellFlags;
      entry.y = depth;
      entry.depth = depth;
      entry.texture = SpriteSetLarge.gridSprite;
      entry.activity = this;
      entry.frameIndex = -1;

      break;
    case -2:
      // Type -2 draws the secondary site's textures, tinted by the active and active2 flags
      // instead of the passed z-bump.
      queueSize = SpriteEntry.fillEntries(pickTexture(this.secondaryType, pathFinder.direction), this, queue, queueSize, cellFlags, depth, depth, this.active ? this.active2 ? -6250400 : -10461088 : -1);

      break;
    default:
      queueSize = SpriteEntry.fillEntries(pickTexture(this.primaryType, pathFinder.direction), this, queue, queueSize, cellFlags, depth, depth, anZBump);
    }

    return queueSize;
  }

  private SubtextureBundle pickTexture(byte buildingTypeId, byte mapRotation)
  {
    SubtextureBundle result;
    if (buildingTypeId < 0) {
      result = SubtextureBundle.instance;
    } else {
      Site site = Sites.ALL_SITES[buildingTypeId];
      // Facing relative to map rotation; the +4 keeps it non-negative, so facing 1 under rotation
      // 3 gives 2.
      int abstractRotation = (this.facing - mapRotation + 4) % 4;
      int animationIndex;
      if (this.primaryType == Sites.MAINTENANCE.index) {
        // Maintenance sites alternate frames 1 and 0 while pendingFlag is 1. Other sites cycle
        // frames 1 to 4 every 10 ticks under flag 1, use pendingFlag-8 for flags of 8 or more, and
        // otherwise use 0.
        animationIndex = ((this.pendingFlag == 1) && (AnimationTimer.isSecondHalf(50)) ? 1 : 0);
      } else {
        animationIndex = (this.pendingFlag == 1 ? GameClient.instance.simulation.clock / 10 % 4 + 1 : this.pendingFlag >= 8 ? this.pendingFlag - 8 : 0);
      }

      // textures hold four rotations per animation frame
      int index = 4 * animationIndex + abstractRotation;
      // The modulo wraps to short texture arrays: animation 3 with rotation 2 gives 14, which
      // becomes 6 with eight textures.
      result = site.textures[(index % site.textures.length)];
    }
    return result;
  }

  public final int countActiveStaff()
  {
    int staffCount = this.staff.size();
    int activeCount = 0;

    for (int slotIndex = 0; slotIndex < staffCount; ++slotIndex) {
      Tower tower = (Tower)this.staff.get(slotIndex);
      // Counts only occupied slots whose tower has a positive variant and reports
      // isEmployerTarget.
      if ((tower == null) || (tower.variant <= 0) || (!(tower.isEmployerTarget())))
        continue;
      activeCount++;
    }

    return activeCount;
  }
}
