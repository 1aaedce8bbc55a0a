/*
 * Paints the localized menu label strings straight into the texture bitmap when it is handed over
 * through onBitmap. Each label pairs an atlas subtexture with a string resource id, and its text
 * is placed at a point derived from that subtexture's atlas coordinates.
 */
package com.quavezo.ruyudeshuiha.pathing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;

import app.ui.texture.GameTextures;

import pka.android.util.BitmapListener;

/** Draws the in-game menu labels onto the texture bitmap. */
public final class MenuRenderer implements BitmapListener {
  
  static final Typeface font = Typeface.create("Droid", 0);
  
  private TextLabel[] items = {
    new TextLabel(GameTextures.sprite200, R.string.menu_select),
    new TextLabel(GameTextures.sprite195, R.string.menu_build),
    new TextLabel(GameTextures.sprite199, R.string.menu_road),
    new TextLabel(GameTextures.sprite192, R.string.menu_battle),
    
    new TextLabel(GameTextures.sprite194, R.string.menu_battle_send),
    new TextLabel(GameTextures.sprite193, R.string.menu_battle_return),
    
    new TextLabel(GameTextures.sprite201, R.string.menu_stats),
    new TextLabel(GameTextures.sprite198, R.string.menu_options),

    new TextLabel(GameTextures.sprite197, R.string.menu_oneway),
    new TextLabel(GameTextures.sprite196, R.string.menu_demolish),
  };

  @Override
  public final void onBitmap(Bitmap bmp) {
    Canvas c = new Canvas(bmp);
    
    for (TextLabel item : items) {
      // The x position is the sprite's left edge in the atlas plus half its width: atlasX 200,
      // offsetX 0 and width 64 give 232.
      int retX = item.texture.atlasX - item.texture.offsetX + item.texture.width / 2;
      // The baseline is 58 pixels below the sprite's top in the atlas, so atlasY 100 with offsetY
      // 4 gives 154.
      int retY = item.texture.atlasY - item.texture.offsetY + 58;

      int index = item.index;
      // The index field holds a string resource id, resolved through the shared resources at draw
      // time.
      c.drawText(TextUtil.resources.getString(index), retX, retY, item.paint);
    }
  }
  
}
