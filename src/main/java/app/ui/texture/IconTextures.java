/*
 * Declares one 1024 by 1024 icon and map-tile atlas and the named regions cut from it, and
 * loadIcons fills them from a single asset. loadIcons loads the image into iconAtlas through the
 * shared textureLoader. It then walks every region field in a fixed order, using upload for single
 * regions and uploadAll for arrays, and closes the uploader. No coordinates or names are passed,
 * so only a field's place in that call sequence and each array's length tie it to its part of the
 * image.
 */
package app.ui.texture;

import android.opengl.GLES20;
import pka.android.opengl.texture.AssetTexture;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.SubtextureUploader;
import pka.android.opengl.texture.TextureLoader;
import pka.android.opengl.texture.TexturePool;

public final class IconTextures {
	private static TextureLoader textureLoader = new TextureLoader();

	/**
	 * Linear filtering makes scaled icons smooth, and clamp-to-edge on both axes stops samples at
	 * the atlas border from wrapping to the opposite edge.
	 */
	public static final AssetTexture iconAtlas = new AssetTexture(null, 1024, 1024, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE,
		GLES20.GL_CLAMP_TO_EDGE);
	/**
	 * It is private and read nowhere else, but it takes the first upload call, so removing it
	 * would change the region that every later call receives.
	 */
	private static Subtexture iconBaseTexture = new Subtexture();
	public static final Subtexture[] iconSetB = new Subtexture[20];
	public static final Subtexture[] iconSetC = new Subtexture[20];
	public static final Subtexture[] iconSetD = new Subtexture[20];
	public static final Subtexture[] iconSetE = new Subtexture[20];
	public static final Subtexture[] iconSetF = new Subtexture[20];
	public static final Subtexture[] iconSetG = new Subtexture[6];
	public static Subtexture iconTextureH = new Subtexture();
	public static final Subtexture[] iconSetI = new Subtexture[2];
	public static Subtexture iconTextureJ = new Subtexture();
	public static final Subtexture[] iconSetK = new Subtexture[2];
	public static Subtexture iconTextureL = new Subtexture();
	public static final Subtexture[] iconSetM = new Subtexture[2];

	/** The atlas under the name GameScreen uses. */
	public static final AssetTexture texture = iconAtlas;
	/**
	 * The map's tiles: ground by height level and slope, walls, and the animated frames. Uploaded
	 * after iconSetM, in this order.
	 */
	public static final Subtexture[] level0Tiles = new Subtexture[20];
	public static final Subtexture[] level1Tiles = new Subtexture[20];
	public static final Subtexture[] level2Tiles = new Subtexture[20];
	public static final Subtexture[] level3Tiles = new Subtexture[20];
	public static final Subtexture[] upperLevelTiles = new Subtexture[20];
	public static final Subtexture[] wallTilesPrimary = new Subtexture[20];
	public static final Subtexture[] wallTilesSecondary = new Subtexture[20];
	public static final Subtexture[] wallTilesBase = new Subtexture[20];
	public static final Subtexture[] fireFrames = new Subtexture[6];
	public static final Subtexture[] iconFrames = new Subtexture[6];
	public static final Subtexture[] grainTiles = new Subtexture[6];
	public static Subtexture flatGroundTile = new Subtexture();
	public static Subtexture slopedGroundTile = new Subtexture();
	public static Subtexture cloudShadowTile = new Subtexture();
	public static Subtexture glowTexture = new Subtexture();

	/* Cargar atlas de texturas de iconos */
	public static void loadIcons(TexturePool texturePool, String assetPath) {
		// Only the pool's context is used here; unlike the menu atlas, iconAtlas is not added to
		// the pool in this method.
		SubtextureUploader iconsLoader = textureLoader.loadTexture(assetPath, iconAtlas, texturePool.context);

		iconsLoader.upload(iconBaseTexture);
		iconsLoader.uploadAll(iconSetB);
		iconsLoader.uploadAll(iconSetC);
		iconsLoader.uploadAll(iconSetD);
		iconsLoader.uploadAll(iconSetE);
		iconsLoader.uploadAll(iconSetF);
		iconsLoader.uploadAll(iconSetG);
		iconsLoader.upload(iconTextureH);
		iconsLoader.uploadAll(iconSetI);
		iconsLoader.upload(iconTextureJ);
		iconsLoader.uploadAll(iconSetK);
		iconsLoader.upload(iconTextureL);
		iconsLoader.uploadAll(iconSetM);
		iconsLoader.uploadAll(level0Tiles);
		iconsLoader.uploadAll(level1Tiles);
		iconsLoader.uploadAll(level2Tiles);
		iconsLoader.uploadAll(level3Tiles);
		iconsLoader.uploadAll(upperLevelTiles);
		iconsLoader.uploadAll(wallTilesPrimary);
		iconsLoader.uploadAll(wallTilesSecondary);
		iconsLoader.uploadAll(wallTilesBase);
		iconsLoader.uploadAll(fireFrames);
		iconsLoader.uploadAll(iconFrames);
		iconsLoader.uploadAll(grainTiles);
		iconsLoader.upload(flatGroundTile);
		iconsLoader.upload(slopedGroundTile);
		iconsLoader.upload(cloudShadowTile);
		iconsLoader.upload(glowTexture);
		// close follows the last region, so any new region must be uploaded before this call.
		iconsLoader.close();
	}
}
