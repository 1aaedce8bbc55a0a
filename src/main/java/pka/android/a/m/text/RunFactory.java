/*
 * Object factory for the RichTextView run pool; each run it creates is bound to the owner given
 * here, so that it draws from the owner's text.
 */
package pka.android.a.m.text;

import pka.util.factory.ObjectFactory;

public final class
RunFactory
implements ObjectFactory
{
   private RichTextView owner;

   RunFactory( RichTextView owner )
   {
      this.owner = owner;
   }

   public
   RunFactory()
   {
   }

   @Override
   public final Object create()
   {
      return new TextRun( owner );
   }
}
