/*
 * Pairs a ServerOutputQueue with a send flag for ServerMessageSender, and provides static
 * animation helpers driven by uptimeMillis.
 */
package com.quavezo.ruyudeshuiha.engine.server;

import android.os.SystemClock;

import pka.android.opengl.texture.Subtexture;

public final class AnimationTimer {
   ServerOutputQueue owner;
   boolean sendFlag;

   public AnimationTimer() {
   }

   public AnimationTimer(ServerOutputQueue owner, boolean sendFlag) {
      this.owner = owner;
      this.sendFlag = sendFlag;
   }

   public static Subtexture pickFrame(Subtexture[] frames) {
      int count = frames.length;
      // Advances one frame every 100 ms; 4 frames at 1250 ms gives 12 % 4 = 0. frames must be
      // non-empty.
      count = (int)(SystemClock.uptimeMillis() / 100L % (long)count);
      return frames[(short)count];
   }

   public static int pingPong(int range) {
      // Counts up to range-1 and back within each second. With range 10, 250 ms gives 5, and 750
      // ms gives 15, which maps to 10+10-15-1 = 4.
      int position = (int)((SystemClock.uptimeMillis() % 1000L << 1) * (long)range / 1000L);
      return position >= range ? range + range - position - 1 : position;
   }

   public static boolean isSecondHalf(int period) {
      return SystemClock.uptimeMillis() % (long) period > (long) (period / 2);
   }

   public static short wave(int period) {
      // Rises from 0 to 140 and back over each period, so the result swings between 255 and 115.
      int level = (int)((SystemClock.uptimeMillis() % (long) period * 140L << 1) / (long) period);
      if (level > 140) {
         level = 280 - level;
      }

      return (short)(255 - level);
   }
}
