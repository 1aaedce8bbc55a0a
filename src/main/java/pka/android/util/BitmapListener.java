/*
 * A single-method callback that hands a Bitmap to its receiver.
 */
package pka.android.util;

import android.graphics.Bitmap;

public interface BitmapListener 
{
    void onBitmap(Bitmap bitmap);
}
