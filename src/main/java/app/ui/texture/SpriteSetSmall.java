/*
 * Holds a 1024×1024 texture atlas for smaller interface and effect sprites, and fills its slots
 * from one image file in a fixed sequence. loadTextures gets an uploader bound to the atlas from
 * the shared loader, hands over every single slot and array in declaration order, ending with
 * blockedSprites, and then closes it. The slots are static and stay empty until that call runs.
 */
package app.ui.texture;

import android.opengl.GLES20;

import pka.android.opengl.texture.AssetTexture;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.SubtextureUploader;
import pka.android.opengl.texture.TextureLoader;
import pka.android.opengl.texture.TexturePool;
import pka.android.opengl.texture.font.Font;

public final class SpriteSetSmall {
  private static TextureLoader textureLoader = new TextureLoader();

  /**
   * Half the side of the large atlas, with the same linear filtering and edge clamping; the null
   * first argument leaves the image source to loadTextures.
   */
  public static final AssetTexture atlas = new AssetTexture(null, 1024, 1024,
      GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE,
      GLES20.GL_CLAMP_TO_EDGE);

  /**
   * 253 entries uploaded first and also handed to a Font when the class initialises; like the
   * other arrays, its elements start as null.
   */
  private static Subtexture[] miscSprites = new Subtexture[253];

  public static Subtexture bannerSprite = new Subtexture();
  public static Subtexture cursorSprite = new Subtexture();
  private static Subtexture backSprite = new Subtexture();
  private static Subtexture frameSprite = new Subtexture();
  public static final Subtexture[] digitSprites = new Subtexture[20];
  public static final Subtexture[] iconSprites = new Subtexture[5];
  public static Subtexture logoSprite = new Subtexture();
  public static final Subtexture[] buttonSprites = new Subtexture[3];
  public static Subtexture titleSprite = new Subtexture();
  public static final Subtexture[] unitSprites = new Subtexture[6];
  public static final Subtexture[] tileSprites = new Subtexture[6];
  public static final Subtexture[] tileEdgeSprites = new Subtexture[6];
  public static final Subtexture[] effectSprites = new Subtexture[20];
  public static Subtexture shadowSprite = new Subtexture();
  public static final Subtexture[] arrowSprites = new Subtexture[4];
  public static final Subtexture[] pieceSprites = new Subtexture[15];

  public static final Subtexture[] soldierSprites = new Subtexture[20];
  public static final Subtexture[] bulletSprites = new Subtexture[20];
  public static final Subtexture[] explosionSprites = new Subtexture[20];

  public static final Subtexture[] smokeSprites = new Subtexture[20];
  public static final Subtexture[] dustSprites = new Subtexture[20];
  public static final Subtexture[] fireSprites = new Subtexture[20];
  public static final Subtexture[] debrisSprites = new Subtexture[20];

  /** The atlas under the name GameScreen uses. */
  public static final AssetTexture texture = atlas;
  /** Indexed by slope shape (31 is none); uploaded after debrisSprites. */
  public static final Subtexture[] blockedSprites = new Subtexture[32];

  static {
    // Runs once, the first time the class is used, which is before loadTextures has filled
    // miscSprites.
    new Font(miscSprites);
  }

  /**
   * Must be called before any of these sprites is drawn; each upload consumes the next region in
   * order, so calls follow field declaration order.
   */
  public static void loadTextures(TexturePool pool, String filename) {
    SubtextureUploader uploader = textureLoader.loadTexture(filename, atlas,
        pool.context);

    uploader.uploadAll(miscSprites);
    uploader.upload(bannerSprite);
    uploader.upload(cursorSprite);
    uploader.upload(backSprite);
    uploader.upload(frameSprite);
    uploader.uploadAll(digitSprites);
    uploader.uploadAll(iconSprites);
    uploader.upload(logoSprite);
    uploader.uploadAll(buttonSprites);
    uploader.upload(titleSprite);
    uploader.uploadAll(unitSprites);
    uploader.uploadAll(tileSprites);
    uploader.uploadAll(tileEdgeSprites);
    uploader.uploadAll(effectSprites);
    uploader.upload(shadowSprite);
    uploader.uploadAll(arrowSprites);
    uploader.uploadAll(pieceSprites);

    uploader.uploadAll(soldierSprites);
    uploader.uploadAll(bulletSprites);
    uploader.uploadAll(explosionSprites);

    uploader.uploadAll(smokeSprites);
    uploader.uploadAll(dustSprites);
    uploader.uploadAll(fireSprites);
    uploader.uploadAll(debrisSprites);
    // blockedSprites is last, with 32 entries, so index 31 lands at the very end of the sequence.
    uploader.uploadAll(blockedSprites);
    // Ends the upload; nothing can be added to this atlas after it.
    uploader.close();
  }

}
