/*
 * Map tool for placing a firm: the player picks a site type and rotation in the FirmbuildState
 * popup, taps a cell, then confirms. onStart opens the popup and the rotate footer. setIndex warns
 * when no matching resource lies near the cell, then selects it. onRotate and setIndex both end in
 * tryPlace, which sets canPlace and the HUD text. reset runs tryPlace again and, if it passes,
 * sends the cell, site index and rotation through frameState. draw previews the visible cells each
 * frame, and isLocked reports whether a confirm would be accepted.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.map.tile.TileMap;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.firm.FirmRef;
import com.quavezo.ruyudeshuiha.game.world.render.TileRenderer;
import com.quavezo.ruyudeshuiha.game.view.SoundEffects;
import com.quavezo.ruyudeshuiha.menu.MessageBox2;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.pathing.PathRow;
import com.quavezo.ruyudeshuiha.game.view.stats.ConstructionMenu;
import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;
import com.quavezo.ruyudeshuiha.search.NodeQueue;
import com.quavezo.ruyudeshuiha.market.registry.TypeDescriptor;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;
import pka.android.tiles.Tile;
import pka.android.opengl.texture.Subtexture;
import pka.android.draw.DrawPipe;
import pka.android.util.Directions;
import pka.android.ui.widget.IconButton;
import app.ui.texture.GameTextures;
import app.ui.texture.SpriteSetSmall;

public class FirmbuildTool extends Tile {

  private static final String warningText =
      TextUtil.resources.getString(R.string.tool_firmbuild_warning);

  private static final String startText =
      TextUtil.resources.getString(R.string.tool_firmbuild_start);
  private static final String failEnemyBaseText =
      TextUtil.resources.getString(R.string.tool_firmbuild_fail_enemy_base);
  private static final String failText =
      TextUtil.resources.getString(R.string.tool_firmbuild_fail);
  private static final String failRotateText =
      TextUtil.resources.getString(R.string.tool_firmbuild_fail_rotate);
  private static final String okText = TextUtil.resources.getString(R.string.tool_firmbuild_ok);

  private static final String maxUnstartedText =
      TextUtil.resources.getString(R.string.tool_firmbuild_max_unstarted1) +
      " 5 " +
      TextUtil.resources.getString(R.string.tool_firmbuild_max_unstarted2);

  @Override
  public Subtexture getSubtexture() {
    return GameTextures.firmbuildIcon;
  }

  // *****************************************************************************
  // Rotation

  private ConstructionMenu state = new FirmbuildState(this);

  /**
   * Selected starting location during build preview.
   */
  public int selectedCell = -268435457;

  /**
   * Cell of the last confirmed placement. draw outlines it when nothing is selected, and
   * resetSelection clears it.
   */
  protected int placedCell;

  protected void onRotate() {
    // Only the popup's rotation advances; tryPlace then rechecks the cell, or does nothing when
    // none is selected.
    state.cycleRotation();
    tryPlace();
  }

  // *****************************************************************************
  // Text and error messages

  public boolean hasError;

  private void showError(String s) {
    GameClient.instance.transport.hud.setText(s);
    SoundEffects.failSound.play(1);
    canPlace = false;
  }

  // *****************************************************************************
  // Pathing algorithm

  public final NodeQueue pathWalker = new NodeQueue();

  public boolean busy;

  IconButton rotateButton = new FirmbuildButton(this, GameTextures.rotateIcon);

  boolean canPlace;

//** Simulation. ***********************************************************************************

  @Override
  public final void setContainer(GameController container) {
    super.setContainer(container);
    // Sets the starting rotation from the container type. Type 1 gives (0+10)%4 = 2 and type 2
    // gives (16+10)%4 = 2, because the shifted term is a multiple of 16.
    state.rotation = (byte) (((container.type - 1 << 4) + 8 + 2) % 4);
  }

  @Override
  public void setIndex(int index) {

    // Clears both cells and restores the start prompt before any check, so a tap near the border
    // still drops the old selection.
    resetSelection();

    if(GameClient.instance.simulation.tileMap.isNearBorder(index)) return;

    Site site = getPlantType();
    boolean hasResources;

    // Reset states
    busy = false;
    // Both flags are cleared on each tap. hasError may be set below, but the cell is still
    // selected and checked.
    hasError = false;

    if(site==Sites.FARM) {

      hasResources = false;

      TileMap worldMap = GameClient.instance.simulation.tileMap;
      NodeQueue walker = pathWalker;
      // The walker is bound to the live tile map before every search.
      walker.map = GameClient.instance.simulation.tileMap;

      // Search for arable land
      walker.push(index, 0, site.capacity);
      // Pops cells, seeded from index with site.capacity, until the no-cell value. It stops at the
      // first cell whose bits 5–8 equal 2 and whose low five bits are 0.
      for(;;) {
        int cell = walker.pop();
        if(cell==-268435457) break;

        byte terrain = (byte)((worldMap.getTile(cell) >>> 5) & ((1 << 4) - 1));
        if(terrain==2) {
          byte altitude = (byte)((worldMap.getTile(cell) >>> 0) & ((1 << 5) - 1));
          if(altitude==0) {
            hasResources = true;
            break;
          }
        }
      }

      if(!hasResources) {
        MessageBox2.show(warningText,
            TextUtil.resources.getString(R.string.tool_firmbuild_no_plantable));

        hasError = true;
      }

    }else if(site.rate!=0) {

      hasResources = false;

      // Check for resources
      int expect = site.rate;

      TileMap worldMap = GameClient.instance.simulation.tileMap;
      NodeQueue walker = pathWalker;
      walker.map = GameClient.instance.simulation.tileMap;

      // Other sites with a nonzero rate need a cell whose bits 9–12 equal site.rate; a rate above
      // 15 can never match this 4-bit field.
      walker.push(index, 0, site.capacity);
      for(;;) {
        int cell = walker.pop();
        if(cell==-268435457) break;

        byte value = (byte)((worldMap.getTile(cell) >>> 9) & ((1 << 4) - 1));
        if(value==expect) {
          hasResources = true;
          break;
        }
      }

      if(!hasResources) {
        MessageBox2.show(warningText,
            TextUtil.resources.getString(R.string.tool_firmbuild_no_resources));
        hasError = true;
      }
    }

    // The cell is selected even after a warning, so the player can still confirm it.
    selectedCell = index;
    tryPlace();
  }

  @Override
  public void onStart() {
    super.onStart();

    resetSelection();

    // The popup's selection becomes getPlantType; while it is null, draw returns early and
    // tryPlace checks nothing.
    GameClient.instance.transport.showPopup(state);
    GameClient.instance.transport.hud.setFooter(rotateButton);
  }

  @Override
  public final void onStop() {
    resetSelection();
  }

  protected final void resetSelection() {
    // Both cells take the no-cell value, which hides the outline in draw and makes isLocked false.
    selectedCell = placedCell = -268435457;
    GameClient.instance.transport.hud.setText(startText);
  }

  @Override
  public final boolean isLocked() {
    // A confirm is accepted only with a selected cell, a chosen site, a passing last check and
    // busy unset.
    return selectedCell != -268435457 && getPlantType() != null && canPlace && !busy;
  }

  @Override
  public final boolean isOpen() {
    return false;
  }

  private boolean tryPlace() {

    boolean valid = false;

    Site site = getPlantType();
    int cellIndex = selectedCell;
    byte rotation = getRotation();

    // With no site or no cell, nothing is checked and canPlace keeps its previous value.
    if(site!=null && cellIndex!=-268435457) {
      // Check for the max-unstarted-firms: Filter

      byte targetType = container.type;
      FirmRef[] firms = GameClient.instance.simulation.entities;

      int unstartedCount = 0;
      // Counts this player's firms with primaryType -1 and direction 0; null and non-Firm entries
      // are skipped.
      for(int i = 0; i<firms.length; i++) {
        FirmRef ref = firms[i];
        if(ref != null && ref.type==targetType && ref instanceof Firm) {
          Firm firm = (Firm) ref;
          if(firm.primaryType==-1 && firm.direction==0) unstartedCount++;
        }
      }
      // At five or more such firms placement is refused, matching the 5 written into
      // maxUnstartedText.
      if(unstartedCount >= 5) {
        showError(maxUnstartedText);
      }else if(container.cost(cellIndex) >= 6) {

        byte passDir = GameClient.instance.simulation.tileMap.computePassDirs(
            site, cellIndex, container.type);
        // The chosen rotation's bit must be set in the mask. Rotation 1 tests bit 2, so a mask of
        // 2 or 3 passes, while 4 fails with the rotate message.
        valid = (passDir & (1 << rotation)) != 0;
        canPlace = valid;
        if(canPlace) {
          GameClient.instance.transport.hud.setText(okText);
        }else {
          if(passDir!=0) showError(failRotateText);
          else showError(failText);
        }

      }else {
        showError(failEnemyBaseText);
      }
    }
    return valid;
  }

  /**
   * Final action depending on the selected firm type.
   */
  @Override
  public void reset() {
    // Runs the full check again at confirm time. On success the cell becomes placedCell, so its
    // outline stays; otherwise the selection and prompt are reset.
    if(tryPlace()) {

      Site site = getPlantType();
      byte dir = getRotation();
      GameClient.instance.frameState.onIntBytePair(selectedCell, site.index, dir);

      SoundEffects.buildSound.play(1);
      GameClient.instance.scene.focusIndex = selectedCell;
      placedCell = selectedCell;
      selectedCell = -268435457;
    }else resetSelection();
  }

  // *****************************************************************************
  // Position-dependent selections

  public Site getPlantType() {
    return state.selected;
  }

  public byte getRotation() {
    return state.rotation;
  }

  // *****************************************************************************
  // Tool panel

  @Override
  public void draw(DrawPipe graphics, PathRow[] rows, PathFinder transform) {

    // The parent draws first, and the preview is skipped when no site is chosen.
    super.draw(graphics, rows, transform);

    Site site = getPlantType();
    if(site==null) return;
    // Zero when nothing is selected, which turns off the debris range below.
    short maxDistance = (selectedCell==-268435457) ? 0 : site.capacity;
    byte rot = getRotation();
    byte type = container.type;
    ExtendedTileMap tileMap = GameClient.instance.simulation.tileMap;

    // The low 24 bits end as 0x00FF00 for alpha and 0xFFB000 for none, each under the animated top
    // byte. Cells that fit the current rotation use alpha, cells that fit only other rotations use
    // none, and cells with a zero mask get no cursor.
    int alpha = ~0xFF00FF & (AnimationTimer.wave(1000) << 24 | 0xFFFFFF);
    int none = (AnimationTimer.wave(1000) << 24 | 0xFFFFFF) & ~0x4FFF;

    for(PathRow row: rows) {

      if(row.startX==-268435457) break;

      int step = Directions.PACKED_DIRS4[row.direction];
      int endCell = row.endX;

      // Walks each row by its packed direction step up to, but not including, endX; rows end at
      // the first no-cell startX.
      for(int cell = row.startX; cell!=endCell; cell += step) {
        short shortCell = (short) cell;
        // The low 16 bits and the upper key together address the cell for the screen transform and
        // the level lookup.
        int key = cell >> 16;
        int x = transform.toScreenX(shortCell, key);
        int y = transform.toScreenY(shortCell, key, transform.cell.getLevel(shortCell, key));
        if(maxDistance != 0) {
          // Cells within site.capacity Manhattan distance of the selection get a dark debris
          // sprite picked by rotateSlope of the tile's low five bits.
          if(Directions.manhattanDistance(cell, selectedCell) <= maxDistance) {
            graphics.addSubtexture(SpriteSetSmall.debrisSprites[transform.rotateSlope
                ((byte) (tileMap.getTile(cell) & 31))], x, y, 0x202020);
          }
        }

        byte direction = tileMap.computePassDirs(site, cell, type);

        if(direction!=0) {
          graphics.addSubtexture(SpriteSetSmall.cursorSprite, x, y,
              (direction & (1 << rot))!=0? alpha: none);
        }
      }
    }

    // Outlines the selected cell, or after a confirm the placed one, with links for the site type
    // and a digit-0 sprite.
    int zeroCap = (selectedCell != -268435457)? selectedCell: placedCell;

    if(zeroCap != -268435457) {
      int tint = getTint();
      TileRenderer.drawEdge(graphics, zeroCap, rot, transform, tint);
      TileRenderer.drawTileLinks(graphics, transform, zeroCap, rot, site.typeId, tint);
      Subtexture sprite = SpriteSetSmall.digitSprites[0];
      short shortCell = (short) zeroCap;
      int cell = zeroCap >> 16;
      graphics.addSubtexture(sprite, transform.toScreenX(shortCell, cell), transform.toScreenY(shortCell, cell, transform.cell.getLevel(shortCell, cell)), tint);
    }
  }

  protected final int getTint() {
    // When placement is possible, the tint pulses through intToArgb of pingPong(100)+100.
    // Otherwise the top byte animates over RGB 0xFFFFFF & ~0xBBBB = 0xFF4444, because & binds
    // before |.
    return canPlace?
      // OK
      TypeDescriptor.intToArgb(AnimationTimer.pingPong(100) + 100):
      // No
      (AnimationTimer.wave(1000) << 24) | 0xFFFFFF & ~0x0000BBBB;
  }
}
