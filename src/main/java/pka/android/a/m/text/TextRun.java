/*
 * Draws one span of its owner's text with a given font at its offset. configure sets the position,
 * the font and the span [start, end); the text itself is read from the owner at each render, so
 * the span always indexes the owner's current text.
 */
package pka.android.a.m.text;

import pka.android.draw.DrawPipe;
import pka.android.sprite.ZeroSizeSprite;
import pka.android.opengl.texture.font.Font;

final class TextRun
extends ZeroSizeSprite
{
   private int start;
   private int end;
   private int style;
   private Font font;
   private RichTextView owner;

   TextRun( RichTextView owner )
   {
      this.owner = owner;
   }

   final TextRun configure( int x, int y, Font font, int start, int end )
   {
      offsetX = x;
      offsetY = y;

      this.start = start;
      this.end = end;
      this.font = font;

      // Each configure resets the style to -1, which is passed unchanged to drawStringRange.
      style = -1;

      return this;
   }

   @Override
   public final void render( DrawPipe pipe )
   {
      font.drawStringRange( pipe, offsetX, offsetY, owner.text, start, end, style );
   }

   @Override
   public final String toString()
   {
      // Shows the run's span in quotes, which helps when inspecting a view's children.
      return "\"" + owner.text.subSequence( start, end ) + "\"";
   }
}
