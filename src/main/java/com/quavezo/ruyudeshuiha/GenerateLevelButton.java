/*
 * Fixed 170×75 button on the level-select screen that switches the renderer to the activity's
 * level-generation scene when clicked. It draws a background, the pressed overlay, and a localised
 * label centred in the button.
 */
package com.quavezo.ruyudeshuiha;

import app.ui.texture.GameTextures;
import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.font.Font;
import pka.android.ui.widget.Button2;

final class GenerateLevelButton extends Button2 {
  private LevelSelectScreen levelSelect;
  private String label;

  GenerateLevelButton(LevelSelectScreen levelSelect) {
    this.levelSelect = levelSelect;
    // Needs TextUtil.resources to be set first, which the main activity does before it builds any
    // screen.
    label = TextUtil.resources.getString(R.string.levelselect_generate);
  }

  @Override
  public final int getWidth() {
    return 170;
  }

  @Override
  public final int getHeight() {
    return 75;
  }

  @Override
  protected final void onClick() {
    // Opens the level generator.
    levelSelect.renderer.setScene(levelSelect.activity.levelGenerate);
  }

  @Override
  public final void render(DrawPipe pipe) {
    LevelSelectScreen.backgroundTexture2.draw(pipe, offsetX, offsetY, 170, 75, -1);
    drawPressedOverlay(pipe);
    boolean enabled = isEnabled();
    Font font = GameTextures.pageAtlas1;
    // 85 and 37 are about half the 170×75 size, so the label is centred. For example, a label 60
    // wide starts at offsetX + 55. The colour is -1 when enabled and the other value when
    // disabled.
    font.drawString(pipe, offsetX + 85 - font.measureString(label) / 2, offsetY + 37
        - font.glyphs[0].height / 2, label, enabled ? -1 : -5592406);
  }
}
