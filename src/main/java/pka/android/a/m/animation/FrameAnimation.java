/*
 * Loops a sprite through an array of subtexture frames, choosing the frame from elapsed uptime.
 * The clock starts on the first visible render, and the sprite's size is taken from the first
 * frame.
 */
package pka.android.a.m.animation;

import android.os.SystemClock;

import pka.android.draw.DrawPipe;
import pka.android.sprite.Sprite;
import pka.android.opengl.texture.Subtexture;

public final class FrameAnimation
extends Sprite
{
   /**
    * Milliseconds per frame; the public constructor replaces this 20 with 100.
    */
   private int frameDuration = 20;
   private long startTime;
   private Subtexture[] frames;

   private FrameAnimation( Subtexture[] frames, byte dummy )
   {
      this.frames = frames;
   }

   public FrameAnimation( Subtexture[] frames )
   {
      this( frames, (byte)0 );
      frameDuration = 100;
   }

   @Override public final int getWidth()
   {
      return frames[ 0 ].texX;
   }

   @Override public final int getHeight()
   {
      return frames[ 0 ].texY;
   }

   @Override public final void render( DrawPipe pipe )
   {
      if ( visibility != 0 )
      {
         // A startTime of 0 means the clock has not started, so elapsed time counts from the first
         // render that draws.
         if ( startTime == 0 )
         {
            startTime = SystemClock.uptimeMillis();
         }
         // Example with 100 ms per frame: 350 ms after the start gives frame 3, and with three
         // frames the modulo below wraps it to index 0.
         int frame = (int)( ( SystemClock.uptimeMillis() - startTime ) / frameDuration );

         pipe.addSubtexture( frames[ frame % frames.length ], offsetX, offsetY, visibility );
      }
   }
}
