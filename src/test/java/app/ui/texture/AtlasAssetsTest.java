package app.ui.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import gl.StandInGL;
import pka.android.opengl.texture.AssetTexture;
import pka.android.opengl.texture.GlTexture;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.SubtextureUploader;
import pka.android.opengl.texture.TexturePool;
import pka.android.opengl.texture.font.Font;
import pka.android.opengl.texture.schema.SubtextureBundle;

/**
 * The shipped atlases (src/main/assets/gfx) as the texture classes load and the GL takes them.
 * LEGACY graphics decode a PNG's real size and run on every machine (the native graphics runtime
 * has no Linux Arm build).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class AtlasAssetsTest {
	/**
	 * JUnit makes a new test instance per method, so each test starts with its own empty pool.
	 */
	private final TexturePool pool = new TexturePool(RuntimeEnvironment.getApplication());

	@Test
	public void eachShippedAtlasFillsEveryRegionItsLoaderReads() throws Exception {
		GameTextures.loadTextures(pool, "gfx/UserInterface");
		// These two calls add the UI and menu atlases; together with the three world layers and
		// the splash they make the six counted below.
		MenuTextures.loadMenu(pool);
		// as GameScreen.accept registers the three world atlases before their loaders run
		AssetTexture[] world = {IconTextures.texture, SpriteSetSmall.texture, SpriteSetLarge.texture};
		for (int i = 0; i < world.length; i++) {
			// Layer i feeds the i-th loader: 0 for icons, 1 for small sprites, 2 for large
			// sprites.
			world[i].assetPath = "gfx/WorldLayer" + i + ".png";
			world[i].context = pool.context;
			pool.add(world[i]);
		}
		IconTextures.loadIcons(pool, "gfx/WorldLayer0");
		SpriteSetSmall.loadTextures(pool, "gfx/WorldLayer1");
		SpriteSetLarge.loadTextures(pool, "gfx/WorldLayer2");
		// as SplashScreen.accept loads the splash overlay
		OverlayTextures.overlayAtlas.assetPath = "gfx/Splash.png";
		OverlayTextures.overlayAtlas.context = pool.context;
		pool.add(OverlayTextures.overlayAtlas);
		// The overlay loader returns an uploader, and its two regions are filled by explicit
		// upload calls.
		SubtextureUploader upload = OverlayTextures.overlayLoader.loadTexture("gfx/Splash", OverlayTextures.overlayAtlas, pool.context);
		upload.upload(OverlayTextures.overlayTopTexture);
		upload.upload(OverlayTextures.overlayBottomTexture);

		StandInGL gl = new StandInGL();
		// A List snapshot lets check use contains to confirm that each region points at one of
		// these atlases.
		List<Object> atlases = Arrays.asList(pool.textures.toArray());
		assertEquals(6, atlases.size());
		for (Object atlas : atlases) {
			// decodes the PNG (power of two) and hands it to GL
			((GlTexture) atlas).bind(gl.gl);
			assertFalse(atlas.toString(), ((GlTexture) atlas).isDirty());
		}

		// f.get(null) reads static fields; an instance field here would throw
		// NullPointerException, so these classes must declare only statics.
		Class<?>[] owners = {GameTextures.class, MenuTextures.class, IconTextures.class, SpriteSetSmall.class,
			SpriteSetLarge.class, OverlayTextures.class};
		int regions = 0;
		for (Class<?> owner : owners) {
			for (Field f : owner.getDeclaredFields()) {
				f.setAccessible(true);
				Object v = f.get(null);
				String name = owner.getSimpleName() + "." + f.getName();
				if (v instanceof Subtexture) {
					regions += check(name, (Subtexture) v, atlases);
				} else if (v instanceof Subtexture[]) {
					for (Subtexture s : (Subtexture[]) v) {
						regions += check(name, s, atlases);
					}
				} else if (v instanceof SubtextureBundle[]) {
					for (SubtextureBundle b : (SubtextureBundle[]) v) {
						// A null bundle fails here, with the field name, rather than as a
						// NullPointerException in the loop.
						assertNotNull(name, b);
						for (Subtexture s : b.textures) {
							regions += check(name, s, atlases);
						}
					}
				}
			}
		}
		// Guards against the reflection silently matching no fields.
		assertTrue(regions > 10000);
	}

	private static int check(String name, Subtexture s, List<Object> atlases) {
		assertNotNull(name, s);
		assertTrue(name, atlases.contains(s.texture));
		// Each region needs a positive width and height and texture coordinates within 0..1 with
		// min below max, so an empty or flipped region fails.
		assertTrue(name, s.width > 0 && s.height > 0);
		assertTrue(name + " " + s, 0 <= s.uMin && s.uMin < s.uMax && s.uMax <= 1);
		assertTrue(name + " " + s, 0 <= s.vMin && s.vMin < s.vMax && s.vMax <= 1);
		return 1;
	}

	@Test
	public void aFontOfAShippedGlyphPageMeasuresTextByItsGlyphsAdvances() {
		GameTextures.loadTextures(pool, "gfx/UserInterface");
		Font font = GameTextures.pageAtlas1;
		int w = font.glyphs['W'].texX, i = font.glyphs['i'].texX;
		assertTrue(w > i && i > 0);
		// Each character adds its glyph's texX, so WiW measures w + i + w.
		assertEquals(w + i + w, font.measureString("WiW"));
		assertEquals(0, font.measureString(null));
		// a character past the page measures as glyph 0
		assertEquals(font.glyphs[0].texX + w, font.measureString("\u4e00W"));
	}
}
