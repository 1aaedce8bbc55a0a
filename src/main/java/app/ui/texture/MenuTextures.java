/*
 * Declares the 1024 by 1024 menu atlas, its regions and fonts built over region arrays, and
 * loadMenu fills them. loadMenu gives the atlas its asset path and context, registers it with the
 * pool, loads the image, uploads every region in a fixed order and closes the uploader. Static
 * initialisers run top to bottom, so pageAtlas exists before menuFont copies it.
 */
package app.ui.texture;

import android.opengl.GLES20;
import pka.android.opengl.texture.AssetTexture;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.SubtextureUploader;
import pka.android.opengl.texture.TextureLoader;
import pka.android.opengl.texture.TexturePool;
import pka.android.opengl.texture.font.Font;

public final class MenuTextures {
	private static TextureLoader textureLoader = new TextureLoader();

	private static AssetTexture menuAtlasInfo = new AssetTexture(null, 1024, 1024, GLES20.GL_LINEAR, GLES20.GL_LINEAR, GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
	private static Subtexture[] pageFramesP = new Subtexture[253];
	private static Subtexture[] pageFramesQ = new Subtexture[253];
	public static final Subtexture[] digitTiles = new Subtexture[9];
	public static final Subtexture[] letterTiles = new Subtexture[9];
	/**
	 * bannerTiles, cursorTexture, frameTexture, shadowTexture and fontGlyphs are private and read
	 * only by loadMenu. Each still takes its slot in the upload sequence, so removing one would
	 * change the region that every later call gets.
	 */
	private static Subtexture[] bannerTiles = new Subtexture[9];
	public static final Subtexture[] iconTilesC = new Subtexture[9];
	public static final Subtexture[] iconTilesD = new Subtexture[9];
	public static Subtexture titleTexture = new Subtexture();
	private static Subtexture logoTexture = new Subtexture();
	public static Subtexture buttonTexture = new Subtexture();
	public static final Subtexture[] pairTextures = new Subtexture[2];
	public static Subtexture panelTexture = new Subtexture();
	private static Subtexture cursorTexture = new Subtexture();
	private static Subtexture frameTexture = new Subtexture();
	public static Subtexture highlightTexture = new Subtexture();
	private static Subtexture shadowTexture = new Subtexture();
	public static Subtexture backgroundTexture = new Subtexture();
	private static Subtexture[] fontGlyphs = new Subtexture[3844];
	public static final Subtexture[] sideTiles = new Subtexture[6];
	public static Subtexture footerTexture = new Subtexture();

	public static Font pageAtlas = new Font(pageFramesP);

	/**
	 * The names the menu screens use: the first three are the regions above under another name,
	 * the frames hold the nine patches of a NinePatch and are uploaded after footerTexture.
	 */
	public static Font menuFont = pageAtlas;
	/**
	 * background and logo are the same Subtexture objects as backgroundTexture and logoTexture, so
	 * whatever upload sets on those objects shows through these names; logo is the public way to
	 * reach the private logoTexture.
	 */
	public static Subtexture background = backgroundTexture;
	public static Subtexture logo = logoTexture;
	public static final Subtexture[] buttonFrame = new Subtexture[9];
	public static final Subtexture[] panelFrame = new Subtexture[9];
	public static final Subtexture[] previewFrame = new Subtexture[9];
	public static final Subtexture[] menuButtonFrame = new Subtexture[9];

	static {
		// Se construye pero no se guarda
		new Font(pageFramesQ);
	}

	/* Cargar atlas de textura */
	public static void loadMenu(TexturePool texturePool) {
		// Path and context are set before add, so the pool receives an atlas that already knows
		// where its image is and which context it uses.
		menuAtlasInfo.assetPath = "gfx/Menu" + ".png";
		menuAtlasInfo.context = texturePool.context;
		texturePool.add(menuAtlasInfo);

		// The loader gets the path without the extension, while the atlas itself keeps the .png
		// form.
		SubtextureUploader uploader = textureLoader.loadTexture("gfx/Menu", menuAtlasInfo, texturePool.context);

		uploader.uploadAll(pageFramesP);
		uploader.uploadAll(pageFramesQ);
		uploader.uploadAll(digitTiles);
		uploader.uploadAll(letterTiles);
		uploader.uploadAll(bannerTiles);
		uploader.uploadAll(iconTilesC);
		uploader.uploadAll(iconTilesD);
		uploader.upload(titleTexture);
		uploader.upload(logoTexture);
		uploader.upload(buttonTexture);
		uploader.uploadAll(pairTextures);
		uploader.upload(panelTexture);
		uploader.upload(cursorTexture);
		uploader.upload(frameTexture);
		uploader.upload(highlightTexture);
		uploader.upload(shadowTexture);
		uploader.upload(backgroundTexture);
		uploader.uploadAll(fontGlyphs);
		uploader.uploadAll(sideTiles);
		uploader.upload(footerTexture);
		uploader.uploadAll(buttonFrame);
		uploader.uploadAll(panelFrame);
		uploader.uploadAll(previewFrame);
		uploader.uploadAll(menuButtonFrame);
		// close follows the last frame array, so regions added later must be uploaded above it.
		uploader.close();
	}
}
