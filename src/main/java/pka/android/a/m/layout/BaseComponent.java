/*
 * Base for nine-patch-backed sprites with a cell size and spacing per axis. Each setter stores
 * values, calls the notifyChanged hook so subclasses can react, and returns this for chaining.
 * Rendering stretches the nine-patch over the sprite's full width and height.
 */
package pka.android.a.m.layout;

import pka.android.draw.DrawPipe;
import pka.android.sprite.Sprite;
import pka.android.opengl.texture.NinePatch;

public abstract class BaseComponent
extends Sprite
{
   /**
    * Cell size and spacing per axis, set only through the setters below or directly by callers.
    */
   public int cellWidth;
   public int cellHeight;
   public int spacingX;
   public int spacingY;

   protected NinePatch texture;

//------------------------------------------------------------------------------------------------
// Constructor
//------------------------------------------------------------------------------------------------

   public BaseComponent()
   {
   }

   public BaseComponent( NinePatch texture )
   {
      this.texture = texture;
   }

//------------------------------------------------------------------------------------------------
// Size Handling
//------------------------------------------------------------------------------------------------

   protected void notifyChanged() {}

   /**
    * Uses one value for both the cell size and the spacing; for example 8 gives 8-pixel cells with
    * 8-pixel gaps.
    */
   public BaseComponent setCellSize( int both )
   {
      cellHeight = both;
      cellWidth = both;
      spacingY = both;
      spacingX = both;

      notifyChanged();

      return this;
   }

   /**
    * The first argument sets the spacing and the second sets the cell size.
    */
   public BaseComponent setCellSizeAndGap( int gap, int cellSize )
   {
      cellHeight = cellSize;
      cellWidth = cellSize;
      spacingY = gap;
      spacingX = gap;

      notifyChanged();

      return this;
   }

   /**
    * Defaults: 16x16 cells, 10 pixels of spacing across and 6 pixels down.
    */
   public BaseComponent resetLayout()
   {
      cellHeight = 16;
      cellWidth = 16;
      spacingY = 6;
      spacingX = 10;

      notifyChanged();

      return this;
   }

//------------------------------------------------------------------------------------------------
// Rendering
//------------------------------------------------------------------------------------------------

   protected void drawContent( DrawPipe pipe )
   {
      // Sizes come from getWidth and getHeight, so subclasses that override those decide the area
      // the nine-patch covers.
      int width = getWidth();
      int height = getHeight();

      // With no texture, nothing is drawn.
      if ( texture != null )
      {
         texture.draw( pipe, offsetX, offsetY, width, height, visibility );
      }
   }

   @Override
   public void render( DrawPipe pipe )
   {
      drawContent( pipe );
   }
}
