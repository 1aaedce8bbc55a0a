/*
 * Places visible child sprites one after another, with a fixed gap between them, and aligns each
 * across the other axis. When vertical is true the children advance along x and are aligned in y
 * within the content height; when it is false they advance along y and are aligned in x within the
 * content width. Each setter that changes direction or alignment calls layoutChildren again, and
 * invalidate does the same after direct changes to gap or to the children. drawChildren can draw a
 * separator in each gap for subclasses that enable hasSeparators.
 */
package pka.android.a.m.flow;

import com.quavezo.ruyudeshuiha.advisor.Placement;

import pka.android.draw.DrawPipe;
import pka.android.sprite.Sprite;
import pka.android.sprite.SpriteGroup;

public class
BoxLayout
extends SpriteGroup
{
   /**
    * Picks the axis children advance along; true advances them along x, as layoutChildren shows.
    */
   protected boolean vertical = true;
   private byte alignment = 0;
   public int gap = 2;

   public BoxLayout( boolean vertical, int gap, Sprite... items )
   {
      super( items );

      this.vertical = vertical;
      this.gap = gap;

      layoutChildren();
   }

   public BoxLayout( boolean vertical, Sprite... items )
   {
      super( items );

      this.vertical = vertical;

      layoutChildren();
   }

   public BoxLayout( Sprite... items )
   {
      super( items );
      layoutChildren();
   }

   public BoxLayout( int gap, Sprite... items )
   {
      super( items );

      this.gap = gap;

      layoutChildren();
   }

   public BoxLayout()
   {
      gap = 21;
      layoutChildren();
   }

   /**
    * Leaves every field at its default and runs no layout, so the caller must call invalidate once
    * children are set.
    */
   public BoxLayout( byte dummy )
   {
   }

   public final void setHorizontal()
   {
      vertical = false;
      layoutChildren();
   }

   public final BoxLayout setAlignment( byte alignment )
   {
      this.alignment = alignment;
      layoutChildren();

      return this;
   }

   public final BoxLayout invalidate()
   {
      layoutChildren();
      return this;
   }

   /**
    * Returns early when there is no child list, which lets the constructors call it before any
    * children exist.
    */
   public final void layoutChildren()
   {
      if ( children == null )
      {
         return;
      }

      // The cross size is not grown from the items; it is the current content size, clamped to at
      // least 0, and it becomes the result's cross size.
      int crossDim = Math.max( 0, vertical ? getContentHeight() : getContentWidth() );
      int mainDim = 0;

      Sprite[] items = (Sprite[])children.getItems();
      int size = children.size();

      for ( int i = 0; i < size; i++ )
      {
         Sprite item = items[ i ];

         if ( item != null && item.isVisible() )
         {
            int itemWidth = item.getWidth();
            int itemHeight = item.getHeight();

            if ( vertical )
            {
               item.setOffset( mainDim, Placement.alignOffset( alignment, crossDim, itemHeight ) );
               // Example with gap 2 and item widths 30 and 40: the items go at x 0 and 32, mainDim
               // ends at 74, and width becomes 72 once the trailing gap is removed.
               mainDim += itemWidth + gap;
            }
            else
            {
               item.setOffset( Placement.alignOffset( alignment, crossDim, itemWidth ), mainDim );
               mainDim += itemHeight + gap;
            }
         }
      }

      // With no visible items, mainDim stays 0 and the main size comes out as minus the gap.
      if ( vertical )
      {
         height = crossDim;
         width = mainDim - gap;
      }
      else
      {
         height = mainDim - gap;
         width = crossDim;
      }
   }

   protected boolean hasSeparators()
   {
      return false;
   }

   protected void drawSeparator( DrawPipe pipe, int x, int y )
   {
      // Override for sublcasses
   }

   @Override
   public final void drawChildren( DrawPipe pipe )
   {
      super.drawChildren( pipe );

      // A separator is drawn before each visible item except the first, at the start of the gap
      // that precedes it.
      if ( hasSeparators() )
      {
         Sprite[] items = (Sprite[])children.getItems();
         int size = children.size();
         boolean first = true;

         for ( int i = 0; i < size; i++ )
         {
            Sprite item = items[ i ];

            if ( item != null && item.isVisible() )
            {
               if ( first )
               {
                  first = false;
               }
               else
               {
                  if ( vertical )
                  {
                     drawSeparator( pipe, item.offsetX - gap, 0 );
                  }
                  else
                  {
                     drawSeparator( pipe, 0, item.offsetY - gap );
                  }
               }
            }
         }
      }
   }
}
