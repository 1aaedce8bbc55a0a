/*
 * Arranges visible children in columns, filling each top to bottom and starting a new column when
 * the next item would pass the column height. Layout runs in onSizeChanged, which also records the
 * width of the widest item for render to use when it walks the columns.
 */
package pka.android.a.m.flow;

import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.sprite.Sprite;
import pka.android.sprite.SpriteGroup;

public class FlowLayout
extends SpriteGroup
{
   private int containerWidth;
   private int columnWidth;
   /**
    * A negative spacing makes neighbouring items, and columns, overlap by 2 pixels.
    */
   private int spacing = -2;

   public FlowLayout( Sprite... items )
   {
      super( items );
   }

   @Override
   public final void setChildren( Sprite... items )
   {
      super.setChildren( items );
   }

   @Override
   public final void onSizeChanged( int oldWidth, int newWidth )
   {
      containerWidth = newWidth;
      // The column height starts from the new width and is raised to the tallest visible item.
      int columnHeight = containerWidth;
      int maxItemWidth = 0;

      for ( Sprite item : (Sprite[])children.getItems() )
      {
         if ( item != null && item.isVisible() )
         {
            if ( item.getHeight() > columnHeight )
            {
               columnHeight = item.getHeight();
            }
            if ( item.getWidth() > maxItemWidth )
            {
               maxItemWidth = item.getWidth();
            }
         }
      }

      int currentY = 0;
      int currentX = 0;

      // Fill columns top to bottom, start a new column when one is full
      for ( Sprite item : (Sprite[])children.getItems() )
      {
         if ( item != null && item.isVisible() )
         {
            // Example with new width 100, items 40 high and spacing -2: the items go at y 0 and
            // 38; the third would end at 116, so it starts a new column at x maxItemWidth - 2.
            if ( item.getHeight() + currentY > columnHeight )
            {
               currentX = spacing + maxItemWidth + currentX;
               currentY = 0;
            }

            item.setOffset( currentX, currentY );
            currentY = currentY + item.getHeight() + spacing;
         }
      }

      // The width reaches from the last column's x to that column's right edge, and the height is
      // the shared column height.
      width = currentX + maxItemWidth;
      height = columnHeight;

      columnWidth = maxItemWidth;
   }

   @Override
   public final void render( DrawPipe pipe )
   {
      super.render( pipe );

      // Walks the columns and their free space below; nothing is drawn for it
      int absRenderY = offsetY + height;
      int columnEnd = 0;
      int colX = -1;

      for ( Sprite item : (Sprite[])children.getItems() )
      {
         if ( item != null && item.isVisible() )
         {
            // onSizeChanged gives all items of a column the same x, so a change of offsetX marks
            // the next column.
            if ( colX != item.offsetX )
            {
               if ( colX != -1 && absRenderY - columnEnd > 0 )
               {
                  int gapWidth = columnWidth;
               }

               colX = item.offsetX;
            }

            columnEnd = item.offsetY + item.getHeight() + spacing;
         }
      }

      if ( absRenderY - columnEnd > 0 )
      {
         int gapWidth = columnWidth;
      }

      int lastColumnWidth = columnWidth;
      int lastSpacing = spacing;
   }

   @Override
   public final boolean hitTestChildren( int x, int y, GestureTarget gesture )
   {
      return super.hitTestChildren( x, y, gesture );
   }
}
