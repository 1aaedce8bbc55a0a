/*
 * Holds the 2048×2048 texture atlas and every named sprite slot that is cut from it, and fills
 * them all from one image file. loadTextures asks the shared TextureLoader for an uploader bound
 * to the atlas, then feeds it single slots, flat arrays and animation bundles in one fixed
 * sequence, and finally closes it. The field notes tie arrays to their place in that sequence, so
 * inserting, removing or resizing an array changes what every later slot receives. All state is
 * static and shared, and nothing here is usable for drawing until loadTextures has run.
 */
package app.ui.texture;

import android.opengl.GLES20;

import pka.android.opengl.texture.AssetTexture;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.SubtextureUploader;
import pka.android.opengl.texture.TextureLoader;
import pka.android.opengl.texture.TexturePool;
import pka.android.opengl.texture.font.Font;
import pka.android.opengl.texture.schema.SubtextureBundle;

public final class SpriteSetLarge {
  /**
   * One loader is shared by every call to loadTextures; it produces the uploader that writes into
   * atlas.
   */
  private static TextureLoader textureLoader = new TextureLoader();

  /**
   * The first argument is null, so the image source is only given later through loadTextures;
   * linear filtering smooths scaled sprites, and clamping on both axes keeps samples at the atlas
   * border from wrapping to the opposite edge.
   */
  public static final AssetTexture atlas = new AssetTexture(null, 2048, 2048,
      GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE,
      GLES20.GL_CLAMP_TO_EDGE);

  /**
   * The first array uploaded, and also the array handed to fontRenderer below. Like the other
   * arrays here, it starts filled with nulls, as Java does for new object arrays, and receives its
   * regions only through loadTextures.
   */
  private static Subtexture[] mapSprites = new Subtexture[58];

  /**
   * Single slots are created as blank Subtexture objects up front, so the uploader fills an
   * existing object rather than an array element.
   */
  private static Subtexture mapBaseSprite = new Subtexture();
  public static final Subtexture[] mapEdgeSprites = new Subtexture[4];
  public static Subtexture mapCornerSprite = new Subtexture();
  public static final Subtexture[] mapGrassSprites = new Subtexture[4];
  public static final Subtexture[] rockSprites = new Subtexture[32];
  public static final Subtexture[] waterSprites = new Subtexture[32];
  public static final Subtexture[] sandSprites = new Subtexture[32];
  public static final Subtexture[] snowSprites = new Subtexture[32];
  public static final Subtexture[] lavaSprites = new Subtexture[32];
  public static final Subtexture[] iceSprites = new Subtexture[32];
  public static final Subtexture[] forestSprites = new Subtexture[32];
  public static final Subtexture[] hillSprites = new Subtexture[32];
  private static Subtexture[] roadSprites = new Subtexture[32];
  public static final Subtexture[] cliffSprites = new Subtexture[32];
  public static final Subtexture[] bridgeSprites = new Subtexture[32];
  public static final Subtexture[] ruinSprites = new Subtexture[32];
  public static final Subtexture[] craterSprites = new Subtexture[32];

  public static final Subtexture[] fenceSprites = new Subtexture[32];
  public static final Subtexture[] barrelSprites = new Subtexture[32];
  public static final Subtexture[] crateSprites = new Subtexture[32];
  public static final Subtexture[] pipeSprites = new Subtexture[32];
  public static final Subtexture[] signSprites = new Subtexture[32];
  public static final Subtexture[] lampSprites = new Subtexture[32];
  public static final Subtexture[] bunkerSprites = new Subtexture[32];
  public static final Subtexture[] trenchSprites = new Subtexture[32];

  public static Subtexture roadSprite = new Subtexture();
  public static final Subtexture[] bridgeSpritesExtra = new Subtexture[10];
  public static final Subtexture[] wallSprites = new Subtexture[34];
  public static final Subtexture[] towerSprites = new Subtexture[33];
  public static final Subtexture[] gateSprites = new Subtexture[10];
  public static final Subtexture[] flagSprites = new Subtexture[20];

  /**
   * Bundle arrays group several subtextures per entry and are passed to uploadBlocks rather than
   * uploadAll; each array's length fixes how many bundles are read for it.
   */
  public static final SubtextureBundle[] idleAnimations = new SubtextureBundle[4];
  public static final SubtextureBundle[] walkAnimations = new SubtextureBundle[4];
  public static final SubtextureBundle[] deathAnimations = new SubtextureBundle[1];
  public static final SubtextureBundle[] attackAnimations = new SubtextureBundle[68];

  public static final SubtextureBundle[] northAnimations = new SubtextureBundle[4];
  public static final SubtextureBundle[] southAnimations = new SubtextureBundle[4];
  public static final SubtextureBundle[] eastAnimations = new SubtextureBundle[4];
  public static final SubtextureBundle[] westAnimations = new SubtextureBundle[4];
  public static final SubtextureBundle[] guardAnimations = new SubtextureBundle[4];
  public static final SubtextureBundle[] buildAnimations = new SubtextureBundle[8];
  public static final SubtextureBundle[] vehicleAnimations = new SubtextureBundle[20];
  private static SubtextureBundle[] tankAnimations = new SubtextureBundle[20];
  public static final SubtextureBundle[] planeAnimations = new SubtextureBundle[20];
  public static final SubtextureBundle[] shipAnimations = new SubtextureBundle[20];
  public static final SubtextureBundle[] rangerAnimations = new SubtextureBundle[20];
  public static final SubtextureBundle[] sniperAnimations = new SubtextureBundle[20];
  public static final SubtextureBundle[] mortarAnimations = new SubtextureBundle[20];
  private static SubtextureBundle[] medicAnimations = new SubtextureBundle[4];
  private static SubtextureBundle[] engineerAnimations = new SubtextureBundle[4];
  public static final SubtextureBundle[] scoutAnimations = new SubtextureBundle[4];

  public static Subtexture selectionSprite = new Subtexture();
  public static Subtexture hoverSprite = new Subtexture();
  public static Subtexture targetSprite = new Subtexture();
  public static Subtexture healthSprite = new Subtexture();
  public static Subtexture rangeSprite = new Subtexture();
  public static final Subtexture[] markerSprites = new Subtexture[4];
  public static final Subtexture[] labelSprites = new Subtexture[7];

  public static final Subtexture[] cursorSprites = new Subtexture[6];

  private static Subtexture overlaySprite = new Subtexture();
  private static Subtexture[] overlaySpritesA = new Subtexture[3];
  private static Subtexture[] overlaySpritesB = new Subtexture[3];
  public static Subtexture gridSprite = new Subtexture();

  /** The atlas under the name GameScreen uses. */
  public static final AssetTexture texture = atlas;
  /**
   * Lab sprites per worker kind (LabInfo order), indexed by tier column; the robot site's bundles
   * and the road start marker. Uploaded after gridSprite, in this order.
   */
  public static final Subtexture[] labTransporter = new Subtexture[64];
  public static final Subtexture[] labBuilder = new Subtexture[64];
  public static final Subtexture[] labLumberjack = new Subtexture[64];
  public static final Subtexture[] labDriller = new Subtexture[64];
  public static final Subtexture[] labFarmer = new Subtexture[64];
  public static final Subtexture[] labGuard = new Subtexture[64];
  public static final SubtextureBundle[] robotAnimations = new SubtextureBundle[4];
  public static Subtexture startMarker = new Subtexture();

  /**
   * Built when the class is first initialised, which is before loadTextures has uploaded
   * mapSprites, the array it is given.
   */
  public static Font fontRenderer = new Font(mapSprites);

  /**
   * Must run before any sprite or the font is drawn, and with a pool whose context can open the
   * named file. Calling it again reloads into the same static slots.
   */
  public static void loadTextures(TexturePool pool, String filename) {
    // The uploader is bound to atlas, so every upload call below writes regions of that one
    // 2048×2048 texture.
    SubtextureUploader uploader = textureLoader.loadTexture(filename, atlas,
        pool.context);

    // mapSprites goes first, so the font's glyph source occupies the start of the upload sequence.
    uploader.uploadAll(mapSprites);
    uploader.upload(mapBaseSprite);
    uploader.uploadAll(mapEdgeSprites);
    uploader.upload(mapCornerSprite);
    uploader.uploadAll(mapGrassSprites);
    uploader.uploadAll(rockSprites);
    uploader.uploadAll(waterSprites);
    uploader.uploadAll(sandSprites);
    uploader.uploadAll(snowSprites);
    uploader.uploadAll(lavaSprites);
    uploader.uploadAll(iceSprites);
    uploader.uploadAll(forestSprites);
    uploader.uploadAll(hillSprites);
    uploader.uploadAll(roadSprites);
    uploader.uploadAll(cliffSprites);
    uploader.uploadAll(bridgeSprites);
    uploader.uploadAll(ruinSprites);
    uploader.uploadAll(craterSprites);

    uploader.uploadAll(fenceSprites);
    uploader.uploadAll(barrelSprites);
    uploader.uploadAll(crateSprites);
    uploader.uploadAll(pipeSprites);
    uploader.uploadAll(signSprites);
    uploader.uploadAll(lampSprites);
    uploader.uploadAll(bunkerSprites);
    uploader.uploadAll(trenchSprites);

    // roadSprite is a single slot between the prop arrays and bridgeSpritesExtra; turning it into
    // an array would change how many regions are taken at this point.
    uploader.upload(roadSprite);
    uploader.uploadAll(bridgeSpritesExtra);
    uploader.uploadAll(wallSprites);
    uploader.uploadAll(towerSprites);
    uploader.uploadAll(gateSprites);
    uploader.uploadAll(flagSprites);

    // Animation bundles start here and run through scoutAnimations; every one goes through
    // uploadBlocks, including the private tank, medic and engineer arrays.
    uploader.uploadBlocks(idleAnimations);
    uploader.uploadBlocks(walkAnimations);
    uploader.uploadBlocks(deathAnimations);
    uploader.uploadBlocks(attackAnimations);
    uploader.uploadBlocks(northAnimations);
    uploader.uploadBlocks(southAnimations);
    uploader.uploadBlocks(eastAnimations);
    uploader.uploadBlocks(westAnimations);
    uploader.uploadBlocks(guardAnimations);
    uploader.uploadBlocks(buildAnimations);
    uploader.uploadBlocks(vehicleAnimations);
    uploader.uploadBlocks(tankAnimations);
    uploader.uploadBlocks(planeAnimations);
    uploader.uploadBlocks(shipAnimations);
    uploader.uploadBlocks(rangerAnimations);
    uploader.uploadBlocks(sniperAnimations);
    uploader.uploadBlocks(mortarAnimations);
    uploader.uploadBlocks(medicAnimations);
    uploader.uploadBlocks(engineerAnimations);
    uploader.uploadBlocks(scoutAnimations);

    // Single selection and range markers are followed by the marker and label arrays, then the
    // cursor and overlay slots.
    uploader.upload(selectionSprite);
    uploader.upload(hoverSprite);
    uploader.upload(targetSprite);
    uploader.upload(healthSprite);
    uploader.upload(rangeSprite);
    uploader.uploadAll(markerSprites);
    uploader.uploadAll(labelSprites);

    uploader.uploadAll(cursorSprites);
    uploader.upload(overlaySprite);
    uploader.uploadAll(overlaySpritesA);
    uploader.uploadAll(overlaySpritesB);
    uploader.upload(gridSprite);
    // The lab arrays take 64 entries each, six times in a row, so 384 slots are read here before
    // the robot bundles and the start marker.
    uploader.uploadAll(labTransporter);
    uploader.uploadAll(labBuilder);
    uploader.uploadAll(labLumberjack);
    uploader.uploadAll(labDriller);
    uploader.uploadAll(labFarmer);
    uploader.uploadAll(labGuard);
    uploader.uploadBlocks(robotAnimations);
    uploader.upload(startMarker);
    // Closes the uploader only after the last slot, startMarker, has been handed over; any upload
    // added later must go above this line.
    uploader.close();
  }

}
