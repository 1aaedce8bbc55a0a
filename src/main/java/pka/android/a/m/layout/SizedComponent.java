/*
 * Base component whose size is held in its own two fields instead of being computed. The getters
 * and setters are final and only read or write those fields, so the nine-patch drawn by
 * BaseComponent fills exactly the size last set, which is 0 by 0 until a setter runs.
 */
package pka.android.a.m.layout;

import pka.android.opengl.texture.NinePatch;

public abstract class SizedComponent
extends BaseComponent
{
   protected int componentWidth;
   protected int componentHeight;

//------------------------------------------------------------------------------------------------
// Constructor
//------------------------------------------------------------------------------------------------

   public SizedComponent()
   {
   }

   public SizedComponent( NinePatch texture )
   {
      super( texture );
   }

//------------------------------------------------------------------------------------------------
// Size Handling
//------------------------------------------------------------------------------------------------

   @Override
   public final int getWidth()
   {
      return componentWidth;
   }

   @Override
   public final int getHeight()
   {
      return componentHeight;
   }

   @Override
   public final void setSize( int width, int height )
   {
      componentWidth = width;
      componentHeight = height;
   }

   @Override
   public final void setWidth( int width )
   {
      componentWidth = width;
   }

   @Override
   public final void setHeight( int height )
   {
      componentHeight = height;
   }
}
