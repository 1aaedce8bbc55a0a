package com.quavezo.ruyudeshuiha.hud;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.info.LogEntry;
import com.quavezo.ruyudeshuiha.game.info.MessageListener;
import com.quavezo.ruyudeshuiha.game.info.MessageLog;
import com.quavezo.ruyudeshuiha.game.view.SoundEffects;
import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;

import app.ui.texture.GameTextures;

import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.ui.widget.Button2;
import pka.android.opengl.texture.NinePatch;
import pka.android.opengl.texture.Subtexture;

/**
 * Displays small pop-up messages and blinking icon for the event log.
 */
public final class MessageBox extends Button2 implements MessageListener {

  /** Message icon. */
  private static final Subtexture boxTexture = GameTextures.sprite210;
  /** 9-patch for the detailed message panel. */
  static final NinePatch texture = new NinePatch(GameTextures.sprite66);
  
  /** Current status, tracking the message log. */
  public MessageLog counter;
  /** The log entry that is displayed in the popup. */
  LogEntry selection;
  /** Animation variables. */
  float scale;
  int width, height;
  
  public MessageBox() {
    setVisible(false);
    // The widget's size is the icon's texX and texY.
    width =  boxTexture.texX;
    height = boxTexture.texY;
  }
  
  /// Input
  @Override public final int getWidth() { return width; }
  @Override public final int getHeight() { return height; }

  @Override
  protected final void onClick() {
    if (selection != null) {
      final MessageLog counter = GameClient.instance.transport.messages;
      // All entries are marked read only if a popup was open; the click then closes it.
      counter.tail = counter.head;
    }
    selection = null;
    // The current tool is dropped before pathTool is selected, so pathTool ends up as the only
    // tool.
    GameClient.instance.transport.selectTool(null);
    GameClient.instance.transport.selectTool(GameClient.instance.transport.pathTool);
  }
  
  /** New log item deposited. */
  @Override
  public final void onMessage(LogEntry item) {
    // Show big animated message
    selection = item;
    // Drawing clamps the scale to 1 and WidgetPanel lowers it by 0.02 per frame. The popup stays
    // at full size for 200 frames (5 down to 1), then shrinks for about 48 frames until it closes.
    scale = 5f;
    SoundEffects.msgSound.play(1f);
    
    setVisible(true);
  }
  
  // Output
  @Override
  public final void render(DrawPipe drawPipe) {
    // counter has no default, so it must be assigned before the first render.
    final int size = counter.size();
    
    // Blink while the log has entries.
    if (size > 0 && AnimationTimer.isSecondHalf(400)) return;
    
    // While entries exist, this runs only in the first half of each 400 blink cycle, so the
    // pressed overlay blinks too.
    drawPipe.addSubtexture(boxTexture, offsetX, offsetY, visibility);
    
    if (size > 1) {
      // A second, shifted icon for more than one entry.
      drawPipe.addSubtexture(boxTexture, offsetX + 4, offsetY + 4, ~0);
    }
    
    drawPressedOverlay(drawPipe);
  }
  
  @Override
  public final boolean handle(int pressX, int pressY, GestureTarget ev) {
    // First, let's see if the user clicked on the big bubble.
    if (selection != null) {
      // With a 40 pixel icon, xOff is -420. The bubble area spans from 420 pixels left of the icon
      // to its right edge, and 78 pixels down, matching the popup height drawn in WidgetPanel.
      final int bigWidth = 480, xOff = width * 3 / 2 - bigWidth;
      
      if (pressX > (offsetX + xOff) &&
          pressX < (offsetX + width) &&
          pressY > (offsetY) &&
          pressY < (offsetY + 78)) {
        // A press inside the bubble is handled as a press at the widget's own origin.
        return super.handle(offsetX, offsetY, ev);
      }        
    }
    
    // If not, carry on as normal.
    return super.handle(pressX, pressY, ev);
  }

}
