/*
 * Object factory for the RichTextView pool of placed nodes; each create makes a fresh PlacedNode
 * that the caller sets up with handle.
 */
package pka.android.a.m.text;

import pka.util.factory.ObjectFactory;

public final class
PlacedFactory
implements ObjectFactory
{
   private RichTextView owner;

   PlacedFactory( RichTextView owner )
   {
      this.owner = owner;
   }

   public
   PlacedFactory()
   {
   }

   @Override
   public final Object create()
   {
      return new PlacedNode();
   }
}
