/*
 * Maps names of up to four characters to prototype sprites by packing the characters into one int
 * key held in a SparseArray. register pads short names with '\0', so lookup finds a short name
 * when its missing characters are passed as '\0'.
 */
package pka.android.a.m.text;

import pka.android.sprite.Sprite;
import android.util.SparseArray;

public class PrototypeRegistry
{
   private SparseArray prototypes;

   public
   PrototypeRegistry()
   {
      prototypes = new SparseArray( 10 );
   }

   public final void register( String name, Sprite prototype )
   {
      assert name.length() <= 4;

      // Each character fills one byte position from high to low; for example, "AB" becomes 'A' <<
      // 24 | 'B' << 16 with the two low bytes 0.
      int key = (int)(   ( name.length() > 0 ? name.charAt( 0 ) : '\0' ) << 24
                       | ( name.length() > 1 ? name.charAt( 1 ) : '\0' ) << 16
                       | ( name.length() > 2 ? name.charAt( 2 ) : '\0' ) << 8
                       | ( name.length() > 3 ? name.charAt( 3 ) : '\0' )
                    );

      // Registering the same name twice fails when assertions are enabled.
      assert prototypes.get( key ) == null: "Already defined key: " + name + "  prototype: " + prototype;

      prototypes.put( key, prototype );
   }

   public final Sprite lookup( char c1, char c2, char c3, char c4 )
   {
      // Packed in the same order as register, so the tag characters must be passed in name order.
      int key = (int)(   ( c1 ) << 24
                       | ( c2 ) << 16
                       | ( c3 ) << 8
                       | ( c4 )
                    );

      return (Sprite)prototypes.get( key );
   }
}
