/*
 * Draws the production output cell from the state ProductionPanel holds. It draws a frame, then
 * the product icon (or a lab sprite for the robot site) tinted by mode, then a progress bar in
 * mode 1 or a corner marker in mode 2. Non-robot producers are cast to MultiInputSite, so any
 * other producer on the panel must be one.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.game.world.render.TileRenderer;
import com.quavezo.ruyudeshuiha.model.worker.LabInfo;
import com.quavezo.ruyudeshuiha.building.site.MultiInputSite;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.market.registry.TypeDescriptor;

import app.ui.texture.GameTextures;
import pka.android.draw.DrawPipe;
import pka.android.ui.widget.IconButton;
import pka.android.opengl.texture.Subtexture;

final class ProductionSlot extends IconButton {
  private ProductionPanel panel;
  private int offsetX2;
  private int offsetY2;

  ProductionSlot(ProductionPanel panel, Subtexture ui, int offsetX, int offsetY) {
    super(ui, (byte) 0);
    this.panel = panel;
    this.offsetX2 = offsetX;
    this.offsetY2 = offsetY;
  }

  @Override
  public void render(DrawPipe pipe) {
    int x = this.offsetX;
    int y = this.offsetY;
    // Modes 1 and 2 use the sprite48 frame; other modes use sprite49.
    pipe.addSubtexture(panel.mode==1||panel.mode==2? GameTextures.sprite48
        : GameTextures.sprite49, x, y, -1);

    if (panel.producer != Sites.ROBOT) {
      MultiInputSite producer = (MultiInputSite) panel.producer;
      Subtexture ui = Commodities.all[producer.level].icon;
      // Mode 1 tints the icon by progress through floatToArgb, mode 2 draws it plain, and other
      // modes use a fixed tint.
      pipe.addSubtexture(ui, x + offsetX2, y + offsetY2,
          panel.mode == 1 ? TypeDescriptor.floatToArgb(panel.progress)
              : panel.mode == 2 ? -1 : -1725947872);
      // A count2 of 2 or 3 adds a badge centred at the top of the cell; other counts add none.
      switch (producer.count2) {
      case 2:
        pipe.addSubtexture(GameTextures.sprite137,
            x + (this.width - 24) / 2, y, -1);
        break;
      case 3:
        pipe.addSubtexture(GameTextures.sprite138,
            x + (this.width - 24) / 2, y, -1);
        break;
      }
    } else if (panel.recipe != -1) {
      pipe.addSubtexture(
          LabInfo.LAB_SPRITES[panel.recipe][panel.frame],
          x + this.width / 2,
          y + this.height / 2 + 13,
          panel.mode == 1 ? TypeDescriptor.floatToArgb(panel.progress)
              : panel.mode == 2 ? -1 : -1725947872);
    }

    // Mode 1 adds a progress bar near the bottom edge that is 10 pixels narrower than the cell.
    if (panel.mode == 1) {
      TileRenderer.drawBar(pipe,
          x + this.width / 2,
          y + this.height - 6,
          this.width - 10,
          4,
          panel.progress,
          -1,
          -10461088,
          -16777216,
          1);
    } else if (panel.mode == 2) {
      Subtexture ui = GameTextures.sprite150;
      // In mode 2 the corner marker switches to sprite152 whenever the building's pendingFlag is
      // not -1.
      if(panel.building.pendingFlag != -1)
        ui = GameTextures.sprite152;
      pipe.addSubtexture(ui, x + this.width - ui.texX - 2,
          y + this.height - ui.texY - 2, -1);
    }
  }
}
