/*
 * Lets the player pick a cell and one of four rotations for the base station, check the placement
 * and send it. setIndex and onRotate both end in tryPlace, which sets canPlace and the HUD text.
 * reset sends selectedCell and the rotation through frameState when tryPlace passes. Unlike the
 * parent, the rotation lives in this class's own field and the site is fixed to Sites.BASE, so the
 * FirmbuildState popup is never consulted for either. draw paints the candidate cells each frame
 * from the same selectedCell and rotation.
 */
package com.quavezo.ruyudeshuiha.firmbuild;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.building.site.Site;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.world.render.TileRenderer;
import com.quavezo.ruyudeshuiha.game.view.SoundEffects;
import com.quavezo.ruyudeshuiha.pathing.PathFinder;
import com.quavezo.ruyudeshuiha.pathing.PathRow;
import com.quavezo.ruyudeshuiha.client.map.ExtendedTileMap;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;
import pka.android.opengl.texture.Subtexture;
import pka.android.draw.DrawPipe;
import pka.android.util.Directions;
import app.ui.texture.SpriteSetSmall;

public final class BaseStationTool extends FirmbuildTool {

  private static final String failText =
      TextUtil.resources.getString(R.string.tool_firmbuild_fail);
  private static final String failRotateText =
      TextUtil.resources.getString(R.string.tool_firmbuild_fail_rotate);
  private static final String failEnemyBaseText =
      TextUtil.resources.getString(R.string.tool_firmbuild_fail_enemy_base);

  @Override
  public final Subtexture getSubtexture() {
    return null;
  }

  // *****************************************************************************
  // Rotation

  private Site stationType = Sites.BASE;
  /**
   * Starts at 2 and cycles through 0..3; a value r is tested as bit 1<<r of the pass-direction
   * mask.
   */
  private byte rotation = 2;
  @Override public final byte getRotation() {
    return rotation;
  }

  @Override public final Site getPlantType() {
    return stationType;
  }

  @Override
  protected final void onRotate() {
    // Wraps after 3, so 3 becomes (3+1)%4 = 0. The placement is rechecked only when a cell is
    // selected, so rotating before choosing a cell changes no HUD text.
    rotation = (byte)((rotation + 1) % 4);
    if(selectedCell!=-268435457) tryPlace();
  }

  // *****************************************************************************
  // Pathing algorithm

  @Override
  public final void setIndex(int index) {
    // Cells near the map border are ignored, and any earlier selection stays in place.
    if(GameClient.instance.simulation.tileMap.isNearBorder(index)) return;
    selectedCell = index;
    tryPlace();
  }

  /**
   * Clears canPlace, so isLocked reports false until a later check passes.
   */
  private void showError(String s) {
    GameClient.instance.transport.hud.setText(s);
    SoundEffects.failSound.play(1);
    canPlace = false;
  }

  // *****************************************************************************
  // Simulation

  private boolean tryPlace() {
    int cost = container.cost(selectedCell);
    boolean valid = false;
    // A cost below 24 is refused with the enemy-base message before any pass-direction check.
    if(cost < 24) {
      showError(failEnemyBaseText);
    }else {
      byte passDir = GameClient.instance.simulation.tileMap.computePassDirs(
          stationType, selectedCell, container.type);
      // Example: rotation 2 tests mask 4. A passDir of 5 (binary 0101) gives 4, so placement is
      // allowed. A passDir of 3 gives 0 and gets the rotate message, because it is nonzero.
      canPlace = (passDir & (1 << rotation)) != 0;
      if(canPlace) {
        GameClient.instance.transport.hud.setText("Confirm to place your base station");
        SoundEffects.buttonSound.play(1);
      }else {
        if(passDir!=0) showError(failRotateText);
        else showError(failText);
      }
      valid = canPlace;
    }
    return valid;
  }

  @Override
  public final void onStart() {
    // The parent onStart is not called, so the construction popup is not opened; only the prompt
    // and the rotate footer are set.
    resetSelection();
    selectedCell = -268435457;
    GameClient.instance.transport.hud.setText("Choose a location for your base station");
    GameClient.instance.transport.hud.setFooter(rotateButton);
  }

  @Override
  public final void reset() {
    // Confirms the placement. On success the cell and rotation are sent, the camera focuses the
    // cell and the selection is cleared, so a second confirm fails until a new cell is picked.
    if(!tryPlace()) {
      SoundEffects.failSound.play(1);
    }else {
      GameClient.instance.frameState.onIntByte(selectedCell, rotation);
      SoundEffects.buildSound.play(1);
      GameClient.instance.scene.focusIndex = selectedCell;
      selectedCell = -268435457;
    }
  }

  // *****************************************************************************
  // Tool panel

  @Override
  public final void draw(DrawPipe graphics, PathRow[] rows, PathFinder transform) {

    // While the container has an index set, the tool is dropped, the overlay is shown and nothing
    // is drawn this frame.
    if(container.index != -1) {
      assert container.currentTool == container.zoomTool;
      container.currentTool = null;
      container.uiManager.overlay.setVisible(true);
      container.selectTool(null);
      return;
    }

    short id = GameClient.instance.transport.index;

    Site site = getPlantType();
    if(site==null) return;

    short maxDistance = (selectedCell==-268435457) ? 0 : site.capacity;

    byte rot = rotation;
    byte type = container.type;

    int baseIndex = -268435457;
    // With a known entity, cells within Manhattan distance 23 of its tile are skipped below.
    if(id != -1) baseIndex = GameClient.instance.simulation.getEntity(id).tileId;

    ExtendedTileMap tileMap = GameClient.instance.simulation.tileMap;

    // The masks keep the animated top byte, leaving low 24 bits of 0x00FF00 for alpha and 0xFFB000
    // for none. alpha marks cells that fit the current rotation; none marks cells that fit only
    // another rotation.
    int alpha = ~0xFF00FF & (AnimationTimer.wave(1000) << 24 | 0xFFFFFF);
    int none = (AnimationTimer.wave(1000) << 24 | 0xFFFFFF) & ~0x4FFF;

    for(PathRow row: rows) {

      // The rows array ends at the first row whose startX is the no-cell value.
      if(row.startX==-268435457) break;

      int direction = Directions.PACKED_DIRS4[row.direction];
      int endCell = row.endX;

      // Advances by the packed step for the row direction until endX, which itself is not drawn.
      for(int cell = row.startX; cell!=endCell; cell += direction) {
        if(id != -1 && Directions.manhattanDistance(cell, baseIndex) < 24) {
          continue;
        }
        // A cell splits into its low 16 bits and a key from the upper bits, for the screen
        // transform and the level lookup.
        short shortCell = (short) cell;
        int key = cell >> 16;
        int x = transform.toScreenX(shortCell, key);
        int y = transform.toScreenY(shortCell, key, transform.cell.getLevel(shortCell, key));
        // With a selection, cells within site.capacity of it get a dark debris sprite chosen from
        // the tile's low 5 bits.
        if(maxDistance != 0) {
          if(Directions.manhattanDistance(cell, selectedCell) <= maxDistance) {
            graphics.addSubtexture(SpriteSetSmall.debrisSprites[transform.rotateSlope
                ((byte) (tileMap.getTile(cell) & 31))], x, y, 0x202020);
          }
        }

        byte passDir = tileMap.computePassDirs(site, cell, type);

        if(passDir!=0) {
          graphics.addSubtexture(SpriteSetSmall.cursorSprite, x, y,
              (passDir & (1 << rot)) != 0? alpha: none);
        }
      }
    }

    // The outline and the digit sprite go on the selected cell, falling back to placedCell.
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
}
