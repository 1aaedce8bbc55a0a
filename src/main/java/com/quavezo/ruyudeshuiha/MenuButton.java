/*
 * Text button for the main menu whose active flag both greys the label and disables clicks; all
 * instances share one nine-patch frame.
 */
package com.quavezo.ruyudeshuiha;

import android.graphics.Color;

import pka.android.draw.DrawPipe;
import pka.android.ui.widget.TextButton;
import pka.android.opengl.texture.NinePatch;

import app.ui.texture.MenuTextures;

/**
 * Main menu button; grey text while inactive.
 */
public class MenuButton extends TextButton
{
  private static NinePatch buttonTexture = new NinePatch(MenuTextures.menuButtonFrame);
  
  private boolean active;
  
  public MenuButton(final String text)
  {
    super(text, MenuTextures.menuFont, MenuButton.buttonTexture);
    this.setActive(true);
    this.setCellSizeAndGap(14, 16);
  }
  
  public final void setActive(final boolean active)
  {
    this.active = active;
    // Inactive buttons draw grey text and isEnabled reports false, so setActive(false) both dims
    // and blocks the button.
    this.textColor = (active ? Color.WHITE : Color.GRAY);
  }
  
  @Override
  protected boolean isEnabled()
  {
    return this.active;
  }
  
  @Override
  public final void setWidth(final int width)
  {
    // Only the width field is set; MainMenuScene invalidates its layout after setting 300 here.
    this.width = width;
  }
  
  /**
   * Draws a dark copy of the label before the button itself.
   */
  @Override
  public void render(final DrawPipe pipe)
  {
    // The dark label is drawn first, so the text that super draws lies on top of it.
    this.font.drawString(pipe, this.offsetX + this.cellWidth, this.offsetY + this.spacingX - 1, this.text, -10461088);
    super.render(pipe);
  }
}
