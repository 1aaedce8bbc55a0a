/*
 * Text button using the menu font and the main menu's shared nine-patch. Its enabled field is
 * private and set only to true, so isEnabled always returns true. drawContent stretches the
 * background texture over the full button and skips it when there is none.
 */
package com.quavezo.ruyudeshuiha;

import android.graphics.Color;

import pka.android.draw.DrawPipe;
import pka.android.ui.widget.TextButton;

import app.ui.texture.MenuTextures;

class ToggleButton extends TextButton
{
  private boolean enabled;
  
  public ToggleButton(final String text)
  {
    super(text, MenuTextures.menuFont, MainMenuScreen.backgroundTexture);
    this.enabled = true;
    this.textColor = Color.WHITE;
    this.resetLayout();
  }
  
  @Override
  protected boolean isEnabled()
  {
    return this.enabled;
  }
  
  @Override
  public final void setWidth(final int width)
  {
    this.width = width;
  }
  
  /**
   * Draws the background texture over the whole button.
   */
  @Override
  protected final void drawContent(final DrawPipe pipe)
  {
    final int width = this.getWidth();
    final int height = this.getHeight();
    if (this.texture != null)
    {
      this.texture.drawOptional(pipe, this.offsetX, this.offsetY, width, height, this.visibility, true, false);
    }
  }
}
