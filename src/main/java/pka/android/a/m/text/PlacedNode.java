/*
 * Positions a shared sprite without copying it, for nodes that RichTextView places inline. One
 * target can back many placed nodes, so each render moves the target to this node's offset before
 * drawing it. handle must run before size, render or hit-test calls, because they all go to the
 * target.
 */
package pka.android.a.m.text;

import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.sprite.Sprite;

final class PlacedNode
extends Sprite
{
   private Sprite target;

   final PlacedNode handle( int x, int y, Sprite target )
   {
      offsetX = x;
      offsetY = y;
      this.target = target;

      return this;
   }

//------------------------------------------------------------------------------------------------
// Size Handling
//------------------------------------------------------------------------------------------------

   @Override
   public final int getWidth()
   {
      return target.getWidth();
   }

   @Override
   public final int getHeight()
   {
      return target.getHeight();
   }

//------------------------------------------------------------------------------------------------
// Rendering
//------------------------------------------------------------------------------------------------

   @Override
   public final void render( DrawPipe pipe )
   {
      // The target's own offset is overwritten on every draw, so it ends up at whichever placement
      // rendered last.
      target.setOffset( offsetX, offsetY );
      target.render( pipe );
   }

   @Override
   public final boolean hitTestChildren( int x, int y, GestureTarget gesture )
   {
      // Coordinates pass through unchanged; no offset is applied here.
      return target.hitTestChildren( x, y, gesture );
   }
}
