/*
 * Draws a fixed 120 by 32 HUD counter: a translucent dark panel, then two icon and number pairs
 * read from the game controller's values array at the wood and cement ids, followed by a dot and
 * the controller's mode doubled. Rendering only reads the shared GameClient controller, and a
 * click asks that same controller to select its linked firm.
 */
package com.quavezo.ruyudeshuiha.hud;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;

import app.ui.texture.GameTextures;

import pka.android.draw.DrawPipe;
import pka.android.ui.widget.Button2;
import pka.android.opengl.texture.NinePatch;
import pka.android.opengl.texture.font.Font;

/**
 * A counter widget. Displays the stock of wood and building materials.
 */
public final class CounterWidget extends Button2 {

  /** Widget dimensions. */
  private int width = 120, height = 32;
 
  /** Layout parameters. */
  private static final int spacing = GameTextures.sprite122.texX + 1;
  
  // Background 9-patch.
  static {
    new NinePatch(GameTextures.sprite67);
  }

  /** Font used for counters. */
  private static Font slimFont = GameTextures.pageAtlas2;
  
  // Input
  @Override public final int getWidth() { return width; }
  @Override public final int getHeight() { return height; }
  
  @Override
  protected final void onClick() {
    final GameClient app = GameClient.instance;
    final GameController controller = app.transport;
    
    // Shows the player's home firm, whose stock the counters show.
    controller.selectFirm(controller.link);
  }
  
  // Output
  @Override
  public final void render(DrawPipe drawPipe) {
    // Panel
    drawPipe.addRawQuad(offsetX, offsetY + 4, width, height - 8, 0xB0101010);

    final GameController controller = GameClient.instance.transport;

    // Counters
    int textX = offsetX + 2, textY = offsetY + 6;
    drawPipe.addSubtexture(GameTextures.sprite136, textX, textY, ~0);
    // The gap after each icon is the width of sprite122 plus one pixel.
    textX += spacing;
    slimFont.drawInt(drawPipe, textX, textY, controller.values[Commodities.woodType.id], ~0);
    // The first number always gets a fixed 32 pixel slot whatever its drawn width, while the
    // second uses drawInt's returned x so the dot sits right after its last digit.
    textX += 32;
    drawPipe.addSubtexture(GameTextures.sprite124, textX, textY, ~0);
    textX += spacing;
    textX = slimFont.drawInt(drawPipe, textX, textY, controller.values[Commodities.cementType.id], ~0);

    textX = slimFont.drawString(drawPipe, textX, textY, ".", ~0);

    // The number after the dot is mode times two, so a mode of 3 shows as ".6".
    slimFont.drawInt(drawPipe, textX, textY, controller.mode * 2, ~0);
  }
  
}
