/*
 * Lays out marked-up text into pooled children. Each TextRun draws a span of the text, and each
 * PlacedNode positions a shared sprite. layoutText first returns every previous child to its pool,
 * then scans the text run by run, wrapping words at the padded width. A line break comes from '\n'
 * or '|', and a ';' after it suppresses the extra half line. '~' at a line start places inlineNode
 * as an indent, and '§' followed by up to four tag characters places the sprite from
 * lookupPrototype. The final height covers every line plus the vertical padding.
 */
package pka.android.a.m.text;

import pka.android.sprite.Sprite;
import pka.android.sprite.SpriteGroup;
import pka.android.lowlevel.DebugLog;
import pka.android.opengl.texture.font.Font;
import pka.util.pool.FixedStack;
import pka.util.pool2.RingPool;

public class RichTextView
extends SpriteGroup
{
   /**
    * Sprite placed when a line starts with '~'; the rest of that line's text is indented by its
    * width.
    */
   public Sprite inlineNode;

   /**
    * Serves as the child list, so each add during layout becomes a drawn child; it holds up to 100
    * entries.
    */
   private FixedStack placedNodes = new FixedStack( new Sprite[ 100 ], (byte)0 );
   /**
    * Runs are bound to this view so that they read this.text when they draw.
    */
   private RingPool glyphPool = new RingPool( 100, new RunFactory( this ) );
   private RingPool placedPool = new RingPool( 100, new PlacedFactory( this ) );
   private Font font;

   /**
    * Runs store only index ranges into this, so layoutText must run after it changes.
    */
   public CharSequence text;
   /** Gap added to the glyph height to make a line. */
   public int lineSpacing = 10;

//------------------------------------------------------------------------------------------------
// Helpers
//------------------------------------------------------------------------------------------------

   private static boolean isSpace( char c )
   {
      // Only space and tab count; a newline is handled by the line loop as a break.
      switch ( c )
      {
         case ' ':
         case '\t': return true;

         default:
            return false;
      }
   }

   /**
    * Uppercase letters, digits, '_' and '*'; any other character, lowercase included, ends a tag,
    * so "§AB c" yields the tag AB.
    */
   private static boolean isTagChar( char c )
   {
      switch ( c )
      {
         case '_':
         case '*':
            return true;

         default:
            return (   ( ( c >= 'A' ) && ( c <= 'Z' ) )
                     ||( ( c >= '0' ) && ( c <= '9' ) )
                   );
      }
   }

//------------------------------------------------------------------------------------------------
// Constructor
//------------------------------------------------------------------------------------------------

   public RichTextView()
   {
      setChildList( placedNodes );
   }

   public RichTextView( Font font )
   {
      this.font = font;
      setChildList( placedNodes );
   }

   public RichTextView( Font font, int width, String source )
   {
      // Width is set before layoutText because layout returns early while the width is 0 or less;
      // the font must also be present.
      this.font = font;
      this.width = width;
      setChildList( placedNodes );

      text = source;
      layoutText();
   }

//------------------------------------------------------------------------------------------------
// Font Handling
//------------------------------------------------------------------------------------------------

   protected Font getFont()
   {
      return font;
   }

   /**
    * Subclasses return the sprite for a tag; this one returns null, so each tag logs a warning and
    * places nothing.
    */
   protected Sprite lookupPrototype( char c1, char c2, char c3, char c4 )
   {
      return null; // No embedded nodes
   }

//------------------------------------------------------------------------------------------------
// Size Handling
//------------------------------------------------------------------------------------------------

   @Override
   public final void setSize( int width, int height )
   {
      // Only size and width changes trigger a new layout here.
      super.setSize( width, height );
      layoutText();
   }

   @Override
   public final void setWidth( int width )
   {
      super.setWidth( width );
      layoutText();
   }

//------------------------------------------------------------------------------------------------
// Measurement
//------------------------------------------------------------------------------------------------

   public void layoutText()
   {
      // Clear current items
      Sprite[] items = (Sprite[])placedNodes.items;
      int size = placedNodes.size();

      // Each child goes back to the pool it came from, by type, before clear drops the references.
      for ( int i = 0; i < size; i++ )
      {
         Sprite item = items[ i ];

         if ( item instanceof TextRun )
         {
            glyphPool.release( (TextRun)item );
         }
         else if ( item instanceof PlacedNode )
         {
            placedPool.release( (PlacedNode)item );
         }
      }

      placedNodes.clear();

      // With no width or no text, the view is left without children and its height is unchanged.
      if ( width <= 0 || text == null )
      {
         return;
      }

      // Usable width, for example 200 with 10 pixels of padding on each side gives 180.
      int rightMargin = width - paddingLeft - paddingRight;
      int currentX = 0;
      int currentY = 0;
      // lastRunStart is the first character of the words gathered for the current run, lastRunEnd
      // is the last character of the last word accepted into it, and lastWordEnd is the last word
      // character seen; -1 means none.
      int lastRunStart = -1;
      int lastRunEnd = -1;
      int lastWordEnd = -1;

      int textIdx = 0;
      int length = text.length();
      Font font = getFont();
      // Width of the space glyph (code 32), added after each placed word and node.
      short spaceWidth = font.getGlyph( 32 ).texX;
      boolean lineStart = true;
      boolean lastWasNode = false;

      // Example: glyphs 20 high with spacing 10 give 30-pixel lines, and baseY 5 centres the
      // glyphs in each line.
      int lineHeight = font.glyphs[ 0 ].texY + lineSpacing;

      int baseY = ( lineHeight - font.glyphs[ 0 ].texY ) / 2;

      // Each pass emits at most one run; it ends at a line end, at a wrap or at a tag, and the
      // final pass returns.
      while ( true )
      {
         // Skip leading whitespaces
         while ( textIdx < length && isSpace( text.charAt( textIdx ) ) )
         {
            textIdx++;
         }

         // Line start node?
         if ( lineStart )
         {
            // '~' counts only at a line start and only when inlineNode is set; anywhere else it is
            // ordinary text.
            if ( textIdx < length && text.charAt( textIdx ) == '~' && inlineNode != null )
            {
               // Centred vertically in the line; for example, a 16-pixel node in a 30-pixel line
               // sits 7 pixels below the line top.
               placedNodes.add( ( (PlacedNode)placedPool.acquire() ).handle( currentX, ( lineHeight - inlineNode.getHeight() ) / 2 + currentY, inlineNode ) );
               textIdx++;

               // Skip whitespaces
               while ( textIdx < length && isSpace( text.charAt( textIdx ) ) )
               {
                  textIdx++;
               }

               lastWasNode = true;
            }
            else
            {
               lastWasNode = false;
            }
         }

         // Line properties, indented by the line start node until the next line start
         int paddingX = currentX;
         int maxWidth = rightMargin;

         if ( lastWasNode )
         {
            int nodeWidth = inlineNode.getWidth();
            paddingX += nodeWidth;
            currentX += nodeWidth;
         }

         // Line loop
         boolean endOfLine = false;
         boolean lineBreak = false;
         // A word carried over by a wrap resumes as the current word, so it is measured again
         // against the new line.
         int lastWordStart = lastRunStart;
         lineStart = false;

         // The loop goes one index past the end and reads it as '\0', so the last word is measured
         // like any other.
         outer:
         while ( textIdx <= length )
         {
            char c = ( textIdx == length ) ? '\0' : text.charAt( textIdx );

            switch ( c )
            {
               case '\n':
               case '|':
               {
                  // A following ';' breaks the line without the paragraph gap
                  if ( ( textIdx + 1 ) >= length || text.charAt( textIdx + 1 ) != ';' )
                  {
                     // Set only when no ';' follows; it later adds half a line of extra space.
                     lineBreak = true;
                  }

                  endOfLine = true;
                  lineStart = true;
               }
               // fall through

               // Word, process
               case ' ':
               case '\0':
               case '\t':
               case '§':
               {
                  // Runs only when a word is pending, so repeated separators measure nothing.
                  if ( textIdx > lastWordStart && lastWordStart != -1 )
                  {
                     int wordWidth = font.measureRange( text, lastWordStart, textIdx );

                     // Word doesn't fit, it starts the next line
                     if ( ( currentX + wordWidth ) > maxWidth && currentX > ( lastWasNode ? inlineNode.getWidth() : 0 ) )
                     {
                        // A word is kept where it is when currentX is at the line's indent, so a
                        // word wider than the line is placed rather than wrapped again.
                        endOfLine = true;
                        lineStart = false;
                        break outer;
                     }

                     // Example: with the cursor at 50, a 40-pixel word and 6-pixel spaces, the
                     // next word starts at 96.
                     currentX += wordWidth + spaceWidth;
                  }

                  lastWordStart = -1;
                  // The word just accepted becomes the end of the run; a word that did not fit
                  // never reaches here, which leaves it out of the run.
                  lastRunEnd = lastWordEnd;

                  // Only the '\n' or '|' fall-through sets lineStart inside this loop.
                  if ( lineStart )
                  {
                     // Skip the line break token
                     textIdx++;
                     break outer;
                  }

                  // Stops the run so it is emitted before the tag; textIdx stays on '§' for the
                  // tag parser below.
                  if ( c == '§' )
                  {
                     // Tag is handled after the run
                     break outer;
                  }

                  textIdx++;
                  break;
               }

               default:
               {
                  if ( lastRunStart == -1 )
                  {
                     lastRunStart = textIdx;
                  }
                  if ( lastWordStart == -1 )
                  {
                     lastWordStart = textIdx;
                  }

                  // Records the character's index, then advances past it.
                  lastWordEnd = textIdx++;

                  break;
               }
            }
         }

         // The end is inclusive here, so one is added; for example, "Hi there" gives configure
         // with 0 and 8. The run starts at the line's indent, paddingX.
         if ( lastRunEnd >= lastRunStart && lastRunStart != -1 )
         {
				placedNodes.add( ( (TextRun)glyphPool.acquire() ).configure( paddingX, currentY + baseY, font, lastRunStart, lastRunEnd + 1 ) );
         }

         if ( endOfLine )
         {
            // A paragraph break moves down one and a half lines, 45 pixels with 30-pixel lines.
            currentY += lineHeight;
            currentX = 0;

            if ( lineStart )
            {
               if ( lineBreak )
               {
                  currentY += lineHeight / 2;
               }
               else
               {
                  // Skip the ';'
                  textIdx++;
               }
            }
         }

         // More text remains, so the next pass either handles a tag here or starts a new run.
         if ( textIdx < length )
         {
            // Inline prototype tag
            if ( text.charAt( textIdx ) == '§' )
            {
               // Skip the escape character
               textIdx++;

               // Missing characters stay '\0', which matches the padding used by
               // PrototypeRegistry.register.
               char tag1 = '\0';
               char tag2 = '\0';
               char tag3 = '\0';
               char tag4 = '\0';

               // Get up to 4 chars of tag indicator
               if ( textIdx < length )
               {
                  if ( isTagChar( text.charAt( textIdx ) ) )
                  {
                     tag1 = text.charAt( textIdx );
                     textIdx++;

                     if ( textIdx < length )
                     {
                        if ( isTagChar( text.charAt( textIdx ) ) )
                        {
                           tag2 = text.charAt( textIdx );
                           textIdx++;

                           if ( textIdx < length )
                           {
                              if ( isTagChar( text.charAt( textIdx ) ) )
                              {
                                 tag3 = text.charAt( textIdx );
                                 textIdx++;

                                 if ( textIdx < length )
                                 {
                                    if ( isTagChar( text.charAt( textIdx ) ) )
                                    {
                                       tag4 = text.charAt( textIdx );
                                       textIdx++;
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }

               // Lookup tag
               if ( tag1 == '\0' )
               {
                  // A '§' with no tag characters adds a fixed 20-pixel space.
                  currentX += 20;
               }
               else
               {
                  Sprite placedNode = lookupPrototype( tag1, tag2, tag3, tag4 );

                  if ( null == placedNode )
                  {
                     DebugLog.logWarn( "RichTextView.setSource() MISSING PROTOTYPE '"
                                            + ( tag1 != '\0' ? tag1 : ' ' )
                                            + ( tag2 != '\0' ? tag2 : ' ' )
                                            + ( tag3 != '\0' ? tag3 : ' ' )
                                            + ( tag4 != '\0' ? tag4 : ' ' )
                                            + "'"
                                          );
                  }
                  else
                  {
                     // A node that does not fit moves to the start of the next line, without the
                     // inline indent.
                     if ( ( currentX + placedNode.getWidth() ) > maxWidth )
                     {
                        currentX = 0;
                        currentY += lineHeight;
                     }

                     placedNodes.add( ( (PlacedNode)placedPool.acquire() ).handle( currentX, ( lineHeight - placedNode.getHeight() ) / 2 + currentY, placedNode ) );
                     currentX += placedNode.getWidth() + spaceWidth;
                  }
               }

               // Clearing the state keeps the text after the tag from joining the run before it.
               lastRunEnd = lastWordStart = -1;
            }

            // A word that did not fit starts the next run
            lastRunStart = lastWordStart;
            continue;
         }

         // Reached once the text is used up; a last word that wrapped at the end is still pending
         // and goes at the start of the new line.
         if ( lastWordEnd >= lastWordStart && lastWordStart != -1 )
         {
				placedNodes.add( ( (TextRun)glyphPool.acquire() ).configure( currentX, currentY + baseY, font, lastWordStart, lastWordEnd + 1 ) );
         }

         // Example: three 30-pixel lines leave currentY at 60, so the height is 90 plus the top
         // and bottom padding.
         setHeight( currentY + lineHeight + paddingBottom + paddingTop );
         return;
      }
   }
}
