package com.quavezo.ruyudeshuiha.hud;

import com.quavezo.ruyudeshuiha.ui.hud.widget.PauseLabel;

import app.ui.texture.GameTextures;

import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.render.BaseRenderer;
import pka.android.sprite.SizedSprite;
import pka.android.sprite.Sprite;
import pka.android.opengl.texture.NinePatch;
import pka.android.opengl.texture.font.Font;

/**
 * Container for detail panel widgets.
 */
public final class WidgetPanel extends SizedSprite {
  
  // Layout
  private Sprite emptySlot = new BatteryWidget();
  private CounterWidget menuSlot = new CounterWidget();
  private Sprite statusSlot = new PauseLabel();

  public MessageBox messageBox = new MessageBox();
  
  /**
   * Array order is the left-to-right drawing order and the hit-test order; null slots are skipped.
   */
  public Sprite[] widgets = {statusSlot, null, messageBox, menuSlot, emptySlot};
  private int gap = 4, rowHeight = 36;

  // 9-patch for the detail panel.
  static {
    new NinePatch(GameTextures.sprite66);
  }
  
  @Override
  public final void attach(BaseRenderer assetManager) {
    for (Sprite w : widgets) {
      if (w != null) w.attach(assetManager);
    }
  }

  @Override
  public final boolean handle(int pressX, int pressY, GestureTarget ev) {
    for (Sprite w : widgets) {
      if (w != null && w.isVisible()) {
        // The first visible child in array order that accepts the press consumes it.
        if (w.handle(pressX, pressY, ev)) return true;
      }
    }
    return false;
  }
  
  @Override
  public final void render(DrawPipe layoutPipe) {
    // Size all visible children.
    int widgetX = 0;
    for (Sprite w : widgets) {
      if (w != null && w.isVisible()) {
        // Each widget adds a trailing gap. Widths 40 and 120 give 168, so the last widget ends one
        // gap short of the right edge.
        widgetX += w.getWidth() + gap;
      }
    }

    // Align right.
    int x = offsetX + width - widgetX;
    layoutPipe.addRawQuad(x, offsetY, widgetX, rowHeight, 0);

    // Render all visible widgets.
    for (Sprite w : widgets) {
      if (w != null && w.isVisible()) {
        // Children are centred in the 36 pixel row (a 32 pixel widget gets 2). Taller ones start
        // at 0, and y is relative to offsetY.
        int delta = Math.max(0,  (rowHeight - w.getHeight()) / 2);
        w.setOffset(x, offsetY + delta);
        w.render(layoutPipe);
        x += w.getWidth() + gap;
      }
    }
    
    // Paint popups on top!
    MessageBox b = messageBox;
    if (b.selection != null) {
      // Clamping holds the popup at full size while scale falls from 5 to 1.
      float f = Math.min(1f, b.scale);

      // The transform calls with 10 here and 11 below enclose the translate and scale, so they
      // must stay paired.
      layoutPipe.addFloatOp((byte) 10, 0f, 0f);
      // Relative to the icon centre, the 480 pixel popup starts at width - 480.
      x = b.width - 480;
      
      layoutPipe.offset(b.offsetX + b.width / 2, b.offsetY + b.height / 2);
      layoutPipe.moveTo(f, f);
      MessageBox.texture.draw(layoutPipe, x, -27, 480, 78, ~0);
      
      Font font = GameTextures.pageAtlas2;
      x += 20;
      CharSequence text = b.selection.text;
      int y = -7;
      int xUpper = 440;
      
      // String splitting algorithm.
      int start = 0, len = text.length(), xBase = x;
      boolean wrap = false;
      while (start < len) {
        // Find the end of the next word.
        int end;
        // A word ends at the first character found in Font.whitespace, or at the end of the text.
        int endM = text.length();
        for (end = start; end < endM; end++) {
          if (Font.whitespace.indexOf(text.charAt(end)) != -1) {
            break;
          }
        }
        
        // Measure word and wrap around if too large.
        int wordSize = font.measureRange(text, start, end);
        // Wraps after a manual '\n', or when a word is wider than the space left. A word of 440
        // pixels or more never wraps and overflows the line.
        if (wrap || (wordSize > xUpper && wordSize < 440)) {
          y += font.glyphs[0].texY;
          x = xBase;
          xUpper = 440;
        }
        // Print word and add space to next token.
        font.drawStringRange(layoutPipe, x, y, text, start, end, ~0);
        // Each word is followed by a 10 pixel space.
        x += wordSize + 10;
        xUpper -= wordSize + 10;
        // Check for a manual line wrap instruction.
        wrap = end < len && text.charAt(end) == '\n';
        // Skips the delimiter character that ended the word.
        start = end + 1;
        // Skip leading spaces after a line break.
        if (wrap) {
          while (start < len && text.charAt(start) == ' ') start++;
        }
      }
      
      layoutPipe.addFloatOp((byte) 11, 0f, 0f);
      
      // Fade out.
      b.scale -= 0.02f;
      // When the popup closes here, the next frame stops drawing it.
      if (b.scale < 0.05f) b.selection = null;
    }
  }
}
