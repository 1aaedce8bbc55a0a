package app.ui.texture.tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.texture.GameTextures;
import app.ui.texture.IconTextures;
import app.ui.texture.MenuTextures;
import app.ui.texture.OverlayTextures;
import app.ui.texture.SpriteSetLarge;
import app.ui.texture.SpriteSetSmall;
import pka.android.opengl.texture.AssetTexture;
import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.SubtextureUploader;
import pka.android.opengl.texture.TextureLoader;
import pka.android.opengl.texture.TexturePool;
import pka.android.opengl.texture.font.Font;
import pka.android.opengl.texture.schema.SubtextureBundle;
import pka.io.Codec;
import pka.io.stream.OutputWriter;

/**
 * The asset maker: writes the placeholder art the screens load from src/main/assets/gfx. It is run
 * by hand and its output is committed (the README has the command). For each atlas it runs the
 * loader method itself against probe .nmeta files to learn the order and kind of its calls (upload,
 * uploadAll of N slots, uploadBlocks of N bundles), lays every region out on a PNG of the atlas's
 * declared size and writes the .nmeta with the project's codec and Subtexture.write.
 * Placeholders: one solid shape per region, each region in its own colour, the slots of an array
 * (frames, a control's states) in steps of brightness; arrays of nine are NinePatch frames (light
 * border, dark centre so white text reads); glyph pages (an array a Font wraps, or one long enough
 * to be indexed by character) hold DejaVu Sans glyphs; a named button icon carries a word from its
 * name. The numbered regions (sprite1...) get no word. Also writes the two patterns and the level
 * preview pieces.
 */
@RunWith(RobolectricTestRunner.class)
public final class AtlasMaker {
	static final File GFX = new File("src/main/assets/gfx");
	static final File DEJAVU = new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf");
	static final int SINGLE = 0, ARRAY = 1, BUNDLES = 2, GAP = 2;

	/** One loader call: its kind, slot count and (after naming) the field it fills. */
	static final class Entry {
		int kind, count, fontSize;
		String name = "";
		Subtexture[] regions;
	}

	/** Runs as a Robolectric test so that the loaders get a Context; not a *Test, so CI skips it. */
	@Test
	public void make() throws Exception {
		System.setProperty("java.awt.headless", "true");
		GFX.mkdirs();
		atlas("gfx/UserInterface", GameTextures.class, p -> GameTextures.loadTextures(p, "gfx/UserInterface"));
		atlas("gfx/Menu", MenuTextures.class, MenuTextures::loadMenu);
		atlas("gfx/WorldLayer0", IconTextures.class, p -> IconTextures.loadIcons(p, "gfx/WorldLayer0"));
		atlas("gfx/WorldLayer1", SpriteSetSmall.class, p -> SpriteSetSmall.loadTextures(p, "gfx/WorldLayer1"));
		atlas("gfx/WorldLayer2", SpriteSetLarge.class, p -> SpriteSetLarge.loadTextures(p, "gfx/WorldLayer2"));
		// SplashScreen.accept loads the overlay atlas inline; these are its calls, in its order.
		atlas("gfx/Splash", OverlayTextures.class, p -> {
			OverlayTextures.overlayAtlas.assetPath = "gfx/Splash" + ".png";
			OverlayTextures.overlayAtlas.context = p.context;
			p.add(OverlayTextures.overlayAtlas);
			SubtextureUploader upload = OverlayTextures.overlayLoader.loadTexture("gfx/Splash", OverlayTextures.overlayAtlas, p.context);
			upload.upload(OverlayTextures.overlayTopTexture);
			upload.upload(OverlayTextures.overlayBottomTexture);
			upload.close();
		});
		pattern("Pattern4", 32, new Color(0x2a3448), new Color(0x34405a));
		pattern("Pattern7", 64, new Color(0x24352a), new Color(0x2e4234));
		previews();
	}

	private void atlas(String path, Class<?> owner, Consumer<TexturePool> loader) throws Exception {
		List<Entry> entries = probe(path, loader);
		AssetTexture texture = name(path, owner, loader, entries);
		int w = texture.getWidth(), h = texture.getHeight();
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		// Shapes are drawn without smoothing (flat colour packs small); text is smoothed.
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		int[] shelf = new int[3]; // x, y, row height
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			for (int j = 0; j < e.count; j++) {
				Subtexture s = e.regions[j];
				size(g, e, j, s);
				place(s, shelf, w, h, path);
				drawRegion(g, e, i, j, s);
			}
		}
		g.dispose();
		ImageIO.write(image, "png", new File(GFX.getParentFile(), path + ".png"));
		byte[] nmeta = write(w, h, entries, true);
		Files.write(new File(GFX.getParentFile(), path + ".nmeta").toPath(), nmeta);
		loader.accept(pool(path, nmeta));
		System.out.println(path + ": " + entries.size() + " loader calls, " + w + "x" + h + ", shelf at y " + shelf[1]);
	}

	/**
	 * Runs the loader on a file that ends in a probe (0x7FFFFFFF) after the calls found so far. An
	 * upload stops at it as a bad block start; an uploadAll or uploadBlocks as a length over its
	 * array's, which the error names. A run that ends without error has made every call.
	 */
	private List<Entry> probe(String path, Consumer<TexturePool> loader) throws IOException {
		List<Entry> entries = new ArrayList<>();
		for (;;) {
			TexturePool pool = pool(path, write(1, 1, entries, false));
			try {
				loader.accept(pool);
				return entries;
			} catch (Throwable t) {
				Entry e = new Entry();
				Throwable c = t;
				while (c.getCause() != null) {
					c = c.getCause();
				}
				String m = String.valueOf(c.getMessage());
				if (m.startsWith("Invalid block start, byte: 127")) {
					e.kind = SINGLE;
					e.count = 1;
				} else if (m.startsWith("Array length " + Integer.MAX_VALUE + " exceeds ")) {
					e.count = Integer.parseInt(m.substring(m.lastIndexOf(' ') + 1));
					e.kind = ARRAY;
					for (StackTraceElement f : c.getStackTrace()) {
						if (f.getMethodName().equals("uploadBlocks")) {
							e.kind = BUNDLES;
						}
					}
				} else {
					throw new IOException("loader failed on " + path, t);
				}
				e.regions = new Subtexture[e.count];
				entries.add(e);
			}
		}
	}

	/**
	 * Loads once with region k of call i at atlas position (i, k), then finds each static field of
	 * the owner by the position its region got, to learn names and which arrays a Font wraps.
	 */
	private AssetTexture name(String path, Class<?> owner, Consumer<TexturePool> loader, List<Entry> entries) throws Exception {
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			for (int j = 0; j < e.count; j++) {
				Subtexture s = e.regions[j] = new Subtexture();
				s.atlasX = (short) i;
				s.atlasY = (short) j;
				s.width = s.height = 1;
			}
		}
		TexturePool pool = pool(path, write(1, 1, entries, true));
		loader.accept(pool);
		AssetTexture texture = (AssetTexture) pool.textures.elements[0];
		for (Field f : owner.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			f.setAccessible(true);
			Object v = f.get(null);
			Subtexture s = v instanceof Subtexture ? (Subtexture) v
				: v instanceof Subtexture[] && ((Subtexture[]) v).length > 0 ? ((Subtexture[]) v)[0]
				: v instanceof Font ? ((Font) v).glyphs[0]
				: v instanceof SubtextureBundle[] && ((SubtextureBundle[]) v)[0] != null ? ((SubtextureBundle[]) v)[0].textures[0] : null;
			if (s == null || s.texture != texture || s.atlasX >= entries.size()) {
				continue;
			}
			Entry e = entries.get(s.atlasX);
			if (e.name.isEmpty()) {
				e.name = f.getName();
			}
			if (v instanceof Font) {
				e.fontSize = 14;
			}
		}
		for (Entry e : entries) {
			if (e.kind == ARRAY && (e.fontSize > 0 || e.count >= 58)) {
				String n = e.name.toLowerCase();
				e.fontSize = e.count > 1000 ? 10 : n.matches(".*(small|count|chart|label).*") ? 10 : n.matches(".*(title|header|menu).*") ? 16 : 12;
			}
		}
		return texture;
	}

	/** Header (TextureLoader's width and height), then each call as the uploader reads it. */
	private byte[] write(int w, int h, List<Entry> entries, boolean full) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutputWriter out = new OutputWriter(new Codec((byte) 0), bytes);
		TextureLoader size = new TextureLoader();
		set(size, "width", w);
		set(size, "height", h);
		out.writeInto(size);
		for (Entry e : entries) {
			if (!full) {
				if (e.kind == SINGLE) {
					out.writeInto(new Subtexture());
				} else {
					out.output.writeInt(e.count);
					out.output.write(new byte[e.count]);
				}
			} else if (e.kind == SINGLE) {
				out.writeInto(e.regions[0]);
			} else if (e.kind == ARRAY) {
				out.writeArray(e.regions, Subtexture.class);
			} else {
				SubtextureBundle[] bundles = new SubtextureBundle[e.count];
				for (int j = 0; j < e.count; j++) {
					bundles[j] = new SubtextureBundle((byte) 0);
					bundles[j].textures = new Subtexture[] {e.regions[j]};
					bundles[j].offsets = new int[] {0};
				}
				out.writeArray(bundles, SubtextureBundle.class);
			}
		}
		if (!full) {
			out.output.writeInt(Integer.MAX_VALUE);
		}
		out.output.flush();
		return bytes.toByteArray();
	}

	private int probes;

	/**
	 * A pool whose context reads the given .nmeta from a fresh asset path: the app's own assets
	 * are packed at build time, so a file written now is not among them.
	 */
	private TexturePool pool(String path, byte[] nmeta) throws IOException {
		File zip = new File(System.getProperty("java.io.tmpdir"), "atlas-probe" + probes++ + ".zip");
		zip.deleteOnExit();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(zip))) {
			z.putNextEntry(new ZipEntry("assets/" + path + ".nmeta"));
			z.write(nmeta);
			z.closeEntry();
		}
		try {
			AssetManager assets = AssetManager.class.getConstructor().newInstance();
			AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, zip.getPath());
			return new TexturePool(new ContextWrapper(RuntimeEnvironment.getApplication()) {
				@Override
				public AssetManager getAssets() {
					return assets;
				}
			});
		} catch (ReflectiveOperationException e) {
			throw new IOException(e);
		}
	}

	private static void set(Object o, String field, int value) throws IOException {
		try {
			Field f = o.getClass().getDeclaredField(field);
			f.setAccessible(true);
			f.setInt(o, value);
		} catch (ReflectiveOperationException e) {
			throw new IOException(e);
		}
	}

	/** Size of each region by what it is; glyphs are measured from the font. */
	private void place(Subtexture s, int[] shelf, int w, int h, String path) throws IOException {
		if (shelf[0] + s.width + GAP > w) {
			shelf[0] = 0;
			shelf[1] += shelf[2] + GAP;
			shelf[2] = 0;
		}
		if (shelf[1] + s.height > h) {
			throw new IOException(path + ": atlas full");
		}
		s.atlasX = (short) shelf[0];
		s.atlasY = (short) shelf[1];
		shelf[0] += s.width + GAP;
		shelf[2] = Math.max(shelf[2], s.height);
	}

	/** Glyphs take their advance and the line height; frames 8x8 patches; the rest a shape. */
	private void size(Graphics2D g, Entry e, int j, Subtexture s) throws IOException {
		int w = 32, h = 32, advance = -1;
		String n = e.name.toLowerCase();
		if (e.fontSize > 0) {
			java.awt.Font f = font(e.fontSize);
			java.awt.FontMetrics m = g.getFontMetrics(f);
			h = m.getAscent() + m.getDescent();
			if (j != 0 && Character.isISOControl(j)) {
				w = 1;
				advance = 0;
			} else if (j == 0 || !f.canDisplay((char) j)) {
				w = e.fontSize / 2 + 2;
			} else {
				advance = m.charWidth((char) j);
				w = Math.max(1, advance);
			}
		} else if (e.kind == ARRAY && e.count == 9) {
			w = h = 8;
		} else if (e.kind == BUNDLES) {
			h = 48;
		} else if (e.kind == SINGLE && word(e.name) != null) {
			w = 64;
		} else if (e.kind == SINGLE && n.startsWith("background")) {
			w = h = 256;
		} else if (e.kind == SINGLE && n.startsWith("logo")) {
			w = 256;
			h = 64;
		} else if (e.kind == SINGLE && n.startsWith("overlay")) {
			w = 256;
			h = 96;
		}
		s.width = s.texX = (short) w;
		s.height = s.texY = (short) h;
		if (advance >= 0) {
			s.texX = (short) advance;
		}
	}

	private java.awt.Font base;

	private java.awt.Font font(float size) throws IOException {
		try {
			if (base == null) {
				if (!DEJAVU.exists()) {
					throw new IOException(DEJAVU + " missing: apt-get install -y fonts-dejavu-core");
				}
				base = java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, DEJAVU);
			}
			return base.deriveFont(size);
		} catch (java.awt.FontFormatException e) {
			throw new IOException(e);
		}
	}

	static String word(String name) {
		if (!name.matches(".*(Icon|Button|Tool)$") || name.matches("sprite\\d+")) {
			return null;
		}
		String w = name.replaceAll("(ButtonIcon|Icon|Button)$", "").replaceAll("([a-z])([A-Z])", "$1 $2").toLowerCase();
		return Character.toUpperCase(w.charAt(0)) + w.substring(1);
	}

	private void drawRegion(Graphics2D g, Entry e, int i, int j, Subtexture s) throws IOException {
		float hue = (i * 0.618034f) % 1f;
		int x = s.atlasX, y = s.atlasY, w = s.width, h = s.height;
		if (e.fontSize > 0) {
			java.awt.Font f = font(e.fontSize);
			g.setFont(f);
			if (j == 0 || (!Character.isISOControl(j) && !f.canDisplay((char) j))) {
				g.setColor(new Color(0xc0c0c0));
				g.fillRect(x + 1, y + h / 4, w - 2, h / 2);
			} else if (!Character.isISOControl(j)) {
				g.setColor(Color.WHITE);
				g.drawString(String.valueOf((char) j), x, y + g.getFontMetrics().getAscent());
			}
			return;
		}
		if (e.kind == ARRAY && e.count == 9) {
			g.setColor(Color.getHSBColor(hue, 0.45f, j == 4 ? 0.3f : 0.85f));
			g.fillRect(x, y, w, h);
			return;
		}
		float bri = e.count > 1 ? 0.5f + 0.45f * j / (e.count - 1) : 0.6f;
		g.setColor(Color.getHSBColor(hue, 0.6f, word(e.name) != null ? 0.45f : bri));
		if (e.kind == SINGLE) {
			g.fillRoundRect(x, y, w, h, 8, 8);
		} else if (e.kind == BUNDLES) {
			g.fillPolygon(new Polygon(new int[] {x, x + w / 2, x + w, x + w, x}, new int[] {y + h / 3, y, y + h / 3, y + h, y + h}, 5));
		} else {
			g.fillOval(x, y, w, h);
		}
		String word = word(e.name);
		if (word != null) {
			g.setColor(Color.WHITE);
			java.awt.Font f = font(12);
			while (g.getFontMetrics(f).stringWidth(word) > w - 4 && f.getSize() > 7) {
				f = f.deriveFont(f.getSize2D() - 1);
			}
			g.setFont(f);
			g.drawString(word, x + (w - g.getFontMetrics().stringWidth(word)) / 2, y + (h + g.getFontMetrics().getAscent()) / 2 - 2);
		}
	}

	private void pattern(String name, int size, Color back, Color shape) throws IOException {
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(back);
		g.fillRect(0, 0, size, size);
		g.setColor(shape);
		int m = size / 2;
		g.fillPolygon(new int[] {m, size - 2, m, 2}, new int[] {2, m, size - 2, m}, 4);
		g.dispose();
		ImageIO.write(image, "png", new File(GFX, name + ".png"));
	}

	/** One block per stack level and one marker per player, as many as LevelRenderer holds. */
	private void previews() throws Exception {
		Object renderer = Class.forName("com.quavezo.ruyudeshuiha.LevelRenderer").getDeclaredConstructor().newInstance();
		int pieces = array(renderer, "pieceBitmaps"), markers = array(renderer, "markerBitmaps");
		for (int i = 0; i < pieces + markers; i++) {
			BufferedImage image = new BufferedImage(10, 20, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			if (i < pieces) {
				g.setColor(Color.getHSBColor(0.6f - 0.12f * i, 0.5f, 0.45f + 0.1f * i));
				g.fillPolygon(new int[] {0, 5, 10, 10, 5, 0}, new int[] {3, 0, 3, 17, 20, 17}, 6);
			} else {
				g.setColor(i == pieces ? new Color(0xe04040) : new Color(0x4060e0));
				g.setStroke(new BasicStroke(1));
				g.fillOval(1, 1, 8, 8);
				g.fillRect(4, 8, 2, 10);
			}
			g.dispose();
			ImageIO.write(image, "png", new File(GFX, i < pieces ? "LevelPreview" + i + ".png" : "LevelPreviewPlayer" + (i - pieces) + ".png"));
		}
	}

	private static int array(Object o, String field) throws ReflectiveOperationException {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return ((Object[]) f.get(o)).length;
	}
}
