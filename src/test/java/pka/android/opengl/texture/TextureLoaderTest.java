/*
 * Writes a zip file holding assets/gfx/Test.nmeta with the project's codec, adds it as an asset
 * path and reads it back through TextureLoader into fresh Subtexture objects. The entry holds two
 * single bytes around the atlas size of 256 by 128, then one subtexture written in place and an
 * array of two that includes a null. The uploader fills a single target with upload and an array
 * with uploadAll, and UV bounds must come out as atlas pixel positions divided by the atlas size.
 */
package pka.android.opengl.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.opengl.GLES20;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pka.io.Codec;
import pka.io.stream.OutputWriter;

/** An atlas's .nmeta, written with the project's own codec, read back through TextureLoader. */
@RunWith(RobolectricTestRunner.class)
public class TextureLoaderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void nmetaSetsTheSubtexturesOfTheAtlas() throws Exception {
		File apk = folder.newFile("atlas.apk");
		AssetTexture atlas = new AssetTexture(null, 256, 128, GLES20.GL_LINEAR, GLES20.GL_LINEAR,
				GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_CLAMP_TO_EDGE);
		Subtexture single = new Subtexture(atlas, 32, 16, 34, 18);
		single.atlasX = 64;
		single.atlasY = 32;
		Subtexture[] row = { new Subtexture(atlas, 8, 8, 8, 8), null };
		row[0].atlasX = 128;
		// try-with-resources closes the zip, finishing the entry and the file before the loader
		// opens it.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/gfx/Test.nmeta"));
			OutputWriter out = new OutputWriter(new Codec((byte) 0), zip);
			out.output.write(0xEE);
			out.output.writeInt(256);
			out.output.writeInt(128);
			out.output.write(0xEF);
			out.writeInto(single);
			out.writeArray(row, Subtexture.class);
		}

		Subtexture readSingle = new Subtexture();
		// Slot 1 starts as a non-null Subtexture, so a null result there shows uploadAll overwrote
		// it.
		Subtexture[] readRow = { null, new Subtexture(), null };
		SubtextureUploader uploader = new TextureLoader().loadTexture("gfx/Test", atlas, assets(apk));
		uploader.upload(readSingle);
		uploader.uploadAll(readRow);

		assertEquals(atlas, readSingle.texture);
		assertEquals(34, readSingle.texX);
		assertEquals(32, readSingle.width);
		// Worked values: uMin = 64 / 256 = 0.25, vMin = 32 / 128 = 0.25, uMax = (64 + 32) / 256 =
		// 0.375 and vMax = (32 + 16) / 128 = 0.375.
		assertEquals(64 / 256f, readSingle.uMin, 0f);
		assertEquals(32 / 128f, readSingle.vMin, 0f);
		assertEquals(96 / 256f, readSingle.uMax, 0f);
		assertEquals(48 / 128f, readSingle.vMax, 0f);
		assertEquals(128 / 256f, readRow[0].uMin, 0f);
		assertEquals(136 / 256f, readRow[0].uMax, 0f);
		// a slot written as absent, and one past the written length, come back empty
		assertNull(readRow[1]);
		assertNull(readRow[2]);
	}

	/** A context whose assets are those of the given package file. */
	private static Context assets(File apk) throws Exception {
		// The AssetManager is created, and given the file's path, through reflection. The wrapper
		// overrides only getAssets, so everything else comes from the Robolectric application.
		final AssetManager assets = AssetManager.class.newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
		return new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
	}
}
