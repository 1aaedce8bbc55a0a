package com.quavezo.ruyudeshuiha.hud;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemClock;

import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;

import app.ui.texture.GameTextures;

import pka.android.bluetooth.GameActivity;
import pka.android.draw.DrawPipe;
import pka.android.render.BaseRenderer;
import pka.android.sprite.SizedSprite;
import pka.android.opengl.texture.Subtexture;

/**
 * The battery widget displays the current battery level.
 */
public final class BatteryWidget extends SizedSprite {

  /* Battery level icons. */
  private Subtexture[] levels = GameTextures.sprite211;
  private GameActivity batteryState;
  /* Percent covered by one icon. */
  private int levelStep = (100 / levels.length) + 1;
  
  public BatteryWidget() {
    width =  levels[0].texX;
    height = levels[0].texY;
  }

  @Override
  public final void attach(BaseRenderer assetManager) {
    super.attach(assetManager);
    // The activity comes from the renderer. A render before attach fails inside the try
    // and draws nothing.
    batteryState = assetManager.activity;
  }
  
  @Override
  public final void render(DrawPipe drawPipe) {
    try {
      // Check the battery level on load, and every ten seconds thereafter!
      final GameActivity battery = batteryState;
      // sessionStart holds the time of the last battery poll, on the uptime clock.
      if (battery.sessionStart + 10000L < SystemClock.uptimeMillis()) {
        battery.sessionStart = SystemClock.uptimeMillis();

        final Intent bat = battery.batteryIntent;
        final int level = bat.getIntExtra("level", -1);
        final int scale = bat.getIntExtra("scale", -1);

        // Missing extras read as -1 and keep the previous level.
        if (level >= 0 && scale > 0) {
          // Level 45 of scale 50 gives 90; readings above 100 are clamped.
          battery.lastRequestCode = (level * 100) / scale;
          if (battery.lastRequestCode > 100) {
            battery.lastRequestCode = 100;
          }
        }
      }

      // Battery info not passed as intent yet?
      int chargeLevel = battery.lastRequestCode;
      // A stored level of -1 draws no icon.
      if (chargeLevel == -1) return;
 
      // Render the battery icon according to current level.
      int level = chargeLevel / levelStep;
      
      // The empty icon blinks unless the device is charging.
      if (level != 0 || !AnimationTimer.isSecondHalf(400)
          || this.batteryState.batteryIntent.getIntExtra("status", BatteryManager.BATTERY_STATUS_NOT_CHARGING) == BatteryManager.BATTERY_STATUS_CHARGING) {
        // levelStep is 100 / icon count + 1, so with 5 icons it is 21 and 100 % maps to index 4,
        // still inside the array. Index 0 is hidden in the second half of each 400 cycle unless
        // the status extra reports charging.
        drawPipe.addSubtexture(levels[level], offsetX, offsetY, ~0);
      }
      
    } catch (Throwable t) {
      // Any failure only prints the stack trace and skips drawing for this frame.
      t.printStackTrace();
    }
  }
  
}
