/*
 * Draws one row of cells, one per input item of the panel's producer, and opens a help prompt when
 * a cell is clicked. The panel's mode and flags, set by ProductionStateListener, decide how each
 * cell looks. Mode 2 hides the icons and mode 1 pulses their alpha. Mode 0 blinks a marker on each
 * input whose flag bit is clear.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.help.tooltip.HelpItem;
import com.quavezo.ruyudeshuiha.help.tooltip.TooltipRegistry;
import com.quavezo.ruyudeshuiha.ui.hud.widget.GridBase;
import com.quavezo.ruyudeshuiha.ui.menu.ActionPanel;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;

import app.ui.texture.GameTextures;
import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.Subtexture;

final class InputList extends GridBase {
  private ProductionPanel panel;

  InputList(ProductionPanel panel) {
    this.panel = panel;
  }

  @Override
  protected int getColumns() {
    // One column per input item, and zero columns while the panel has no producer.
    return panel.producer == null ? 0 : panel.producer.items.length;
  }

  @Override
  protected int getRows() {
    return 1;
  }

  @Override
  protected void drawCell(DrawPipe pipe, int col, int row, int x, int y,
      int width, int height) {
    byte item = panel.producer.items[col];
    // In mode 1 the alpha byte comes from AnimationTimer.wave(200), shifted into the top 8 bits
    // over white; in other modes -1 draws the icon opaque.
    if (panel.mode != 2)
      pipe
          .addSubtexture(Commodities.all[item].icon, x + offsetX3, y
              + offsetY3,
              panel.mode == 1 ? 0xFFFFFF | (AnimationTimer.wave(200) << 24)
                  : -1);
    if (isMissing(col) && AnimationTimer.isSecondHalf(250)) {
      Subtexture ui = GameTextures.sprite150;
      pipe
          .addSubtexture(ui, x + width - ui.texX - 2, y
              + height - ui.texY - 2, -1);
    }
  }

  private boolean isMissing(int i) {
    // Bit i of flags marks input i as present. For example, flags 0b101 makes only column 1
    // missing, and only while mode is 0.
    return panel.mode == 0 && (panel.flags & 1 << i) == 0;
  }

  @Override
  protected void onCellClick(int col, int row) {
    byte item = panel.producer.items[col];
    ActionPanel prompt = GameClient
        .instance
        .renderer
        .showPrompt(
            TextUtil.resources.getString(isMissing(col)
                ? R.string.manufacture_input_missing
                : R.string.manufacture_input));
    // Commodities.count and -1 get no help item attached, so the prompt shows text only.
    if (item != Commodities.count && item != -1) {
      HelpItem help = TooltipRegistry.commodityItems[item];
      prompt.actionButton.add(help);
    }
    prompt.show();
  }
}
