/*
 * Wraps a single child sprite in margins, with an optional nine-patch background behind it. The
 * inherited cell and spacing setters are reused to set the four margins instead of cell fields,
 * and they do not call notifyChanged. The size is the child's size plus the margins, and rendering
 * and hit testing shift into the child's frame by the left and top margins.
 */
package pka.android.a.m.layout;

import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.render.BaseRenderer;
import pka.android.sprite.Sprite;
import pka.android.opengl.texture.NinePatch;

public class MarginWrapper
extends BaseComponent
{
   /**
    * Margins in pixels around the child; all of them stay 0 under the byte constructor.
    */
   private int marginTop;
   private int marginBottom;
   private int marginLeft;
   private int marginRight;
   private Sprite child;

//------------------------------------------------------------------------------------------------
// Constructor
//------------------------------------------------------------------------------------------------

   public MarginWrapper( Sprite child, NinePatch texture, byte dummy )
   {
      super( texture );
      this.child = child;
   }

   /**
    * Starts with 4-pixel margins on every side.
    */
   public MarginWrapper( Sprite child, NinePatch texture )
   {
      super( texture );
      this.child = child;
      setUniformPadding( 4 );
   }

//------------------------------------------------------------------------------------------------
// BaseComponent Overrides
//------------------------------------------------------------------------------------------------

   @Override
   public final BaseComponent setCellSize( int both )
   {
      // Here the single value becomes a uniform margin; no cell fields change.
      return setUniformPadding( both );
   }

   @Override
   public final BaseComponent resetLayout()
   {
      // Arguments run top, right, bottom, left: 10 above, 6 below and 16 on both sides.
      return setPadding( 10, 16, 6, 16 );
   }

   /**
    * The first argument sets the top and bottom margins, and the second sets the left and right
    * margins.
    */
   @Override
   public final BaseComponent setCellSizeAndGap( int vertical, int horizontal )
   {
      marginRight = horizontal;
      marginLeft = horizontal;
      marginBottom = vertical;
      marginTop = vertical;

      return this;
   }

//------------------------------------------------------------------------------------------------
// Properties
//------------------------------------------------------------------------------------------------

   private MarginWrapper setUniformPadding( int padding )
   {
      marginRight = padding;
      marginLeft = padding;
      marginBottom = padding;
      marginTop = padding;

      return this;
   }

   public final MarginWrapper setPadding( int top, int right, int bottom, int left )
   {
      marginLeft = left;
      marginRight = right;
      marginTop = top;
      marginBottom = bottom;

      return this;
   }

//------------------------------------------------------------------------------------------------
// Children
//------------------------------------------------------------------------------------------------

   @Override
   public final void attach( BaseRenderer renderer )
   {
      // Forwards attach only to the child.
      if ( child != null )
      {
         child.attach( renderer );
      }
   }

//------------------------------------------------------------------------------------------------
// Rendering
//------------------------------------------------------------------------------------------------

   @Override
   public final void render( DrawPipe pipe )
   {
      // Draws the background first, at the wrapper's full size including the margins, so the child
      // is drawn on top of it.
      super.render( pipe );

      if ( child != null )
      {
         // The push and pop keep the child's offset from carrying over to later draws in the pipe.
         pipe.pushOffset();
         pipe.offset( offsetX + marginLeft, offsetY + marginTop );

         child.render( pipe );

         pipe.popOffset();
      }
   }

   @Override
   public boolean hitTestChildren( int x, int y, GestureTarget gesture )
   {
      // The child must be non-null here and in the size getters. Coordinates are moved into the
      // child's frame by subtracting the left and top margins.
      return child.hitTestChildren( x - marginLeft, y - marginTop, gesture );
   }

//------------------------------------------------------------------------------------------------
// Geometry
//------------------------------------------------------------------------------------------------

   @Override
   public final int getWidth()
   {
      // Example: a 100-pixel-wide child with 4-pixel margins reports 108.
      return child.getWidth() + marginLeft + marginRight;
   }

   @Override
   public final int getHeight()
   {
      return child.getHeight() + marginTop + marginBottom;
   }
}
