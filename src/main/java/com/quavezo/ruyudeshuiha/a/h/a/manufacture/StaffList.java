/*
 * Shows a building's staff as a four-column grid. The cell count is the larger of the staff list
 * size and the active kind's count, so unfilled positions draw as empty slots. Each cell is drawn
 * in three passes: a background frame chosen by the tower's state, then the tower sprite or a
 * placeholder, then blinking and status icons. Clicking a filled cell selects that tower in the
 * client transport. Packets are ignored through a DefaultListener.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.view.UnitStatusTexts;
import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.firm.Tower;
import com.quavezo.ruyudeshuiha.model.worker.LabInfo;
import com.quavezo.ruyudeshuiha.remote.message.PacketWriter;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;

import app.ui.texture.GameTextures;
import app.net.message.NoOpListener;
import pka.android.draw.DrawPipe;
import pka.android.sprite.Sprite;
import pka.android.ui.widget.SelectionGrid;
import pka.android.opengl.texture.Subtexture;
import pka.util.pool.ArrayView;

final class StaffList extends SelectionGrid implements ActionHost {
  private Firm building;
  private ArrayView items;
  /**
   * Fixed at four; getRows and every index computation divide or multiply by it.
   */
  private int columns = 4;
  private int offsetX4;
  private int offsetY4;
  /**
   * Column into LAB_SPRITES used for the placeholder sprite at empty staff positions.
   */
  private int iconIndex;

  private NoOpListener listener = new DefaultListener();

  @Override
  public PacketWriter getListener() {
    return listener;
  }

  @Override
  public CharSequence getText() {
    return TextUtil.resources.getString(R.string.staff);
  }

  public StaffList() {
    super(GameTextures.sprite48);
    this.spacing = 1;
    // Anchors the sprite at the cell centre shifted 13 down, the same placement ProductionSlot
    // uses for its lab sprite.
    offsetX4 = cellIcon.texX / 2;
    offsetY4 = (cellIcon.texY / 2) + 13;
  }

  @Override
  public Sprite getWidget() {
    return this;
  }

  @Override
  public void setBuilding(Firm building) {
    // Only a building whose primary kind does not match gets a staff list; any other building
    // hides the grid.
    if (building != null && !building.isPrimaryMatch()) {
      this.building = building;
      items = building.staff;
      // sprite column for the building's tier
      this.iconIndex = ((GameClient.instance.simulation.tileSlots[building.type].type - 1)
          << 4) + 8;
    } else {
      items = null;
      this.building = null;
    }
  }

  @Override
  public boolean isVisible() {
    return items != null;
  }

  @Override
  protected int getColumns() {
    return columns;
  }

  @Override
  protected int getRows() {
    // Ceiling of the cell count over columns, with at least one row: 0 items give 1 row and 5 give
    // 2.
    return (getItemCount() - 1) / columns + 1;
  }

  private int getItemCount() {
    // The active kind's count is used only when primaryType is not negative. For example, 2 staff
    // and a count of 5 give 5 cells.
    int builds = building != null
        && (building.primaryType < 0 ? 1 : 0) == 0 ? building
        .getActiveKind().count : 0;
    return Math.max(items == null ? 0 : items.size(), builds);
  }

  @Override
  protected void onCellClick(int col, int row) {
    int index = columns * row + col;
    // Positions past the staff list and null entries ignore clicks.
    if (index < items.size()) {
      Tower t = (Tower) items.get(index);
      if (t != null)
        GameClient.instance.transport.selectTower(t);
    }
  }

  @Override
  protected boolean isCellEnabled(int col, int row) {
    int index = columns * row + col;
    return index <= getItemCount();
  }

  @Override
  public void drawBackground(DrawPipe pipe, int col, int row, int x, int y,
      int width, int height) {
    int index = columns * row + col;
    if (index < getItemCount()) {

      Tower t = index < items.size() ? (Tower) items.get(index) : null;
      // Empty positions use sprite49, employer-target towers use sprite48 and other towers use
      // sprite50. cellIcon is overwritten before each background draw.
      this.cellIcon = t == null ? GameTextures.sprite49 : t
          .isEmployerTarget() ? GameTextures.sprite48
          : GameTextures.sprite50;
      super.drawBackground(pipe, col, row, x, y, width, height);
    }
  }

  @Override
  protected void drawCell(DrawPipe pipe, int col, int row, int x, int y,
      int width, int height) {
    int index = columns * row + col;
    if (index < items.size()) {
      Tower t = (Tower) items.get(index);
      // A null entry draws the placeholder with a fixed tint. Active towers draw plain and
      // inactive ones get a different tint.
      pipe.addSubtexture(t == null ? LabInfo.LAB_SPRITES[0][iconIndex] : t.pickSubtexture(GameClient
          .instance.simulation.clock, GameClient.instance.scene.grid), x + offsetX4,
          y + offsetY4, t == null ? -1725947872
              : t.isActive() ? -1 : -10461088);
    }
  }

  @Override
  protected void drawOverlay(DrawPipe pipe, int col, int row, int x, int y,
      int width, int height) {
    int index = columns * row + col;
    if (index < items.size()) {

      Tower t = (Tower) items.get(index);
      int status;
      byte statusCode;
      if (t == null) {
        status = -1;
        statusCode = -1;
      } else {
        // Only a negative dir raises the warning icon, which is drawn bottom-left while
        // AnimationTimer.isSecondHalf(250) holds.
        status = t.dir < 0 ? 3 : -1;
        statusCode = t.statusCode;
      }
      if (status != -1 && AnimationTimer.isSecondHalf(250)) {
        pipe
            .addSubtexture(UnitStatusTexts.statusIcons[3], x + 2, y
                + height - GameTextures.sprite149.texY - 2, -1);
      }
      // statusCode indexes statusIcons directly, and the icon is drawn in the bottom-right corner.
      if (statusCode != -1) {
        // A status code without an icon draws nothing.
        Subtexture ui = UnitStatusTexts.statusIcons[statusCode];
        if (ui != null)
          pipe.addSubtexture(ui, x + width - ui.texX - 2, y
              + height - ui.texY - 2, -1);
      }
    }
  }
}
