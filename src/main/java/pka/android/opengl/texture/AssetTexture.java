/*
 * Supplies a GlTexture's bitmap by decoding an asset file, retrying with less memory when decoding
 * runs out of memory. The reported width and height come from the constructor, not from the
 * decoded image. The context field must be assigned before createBitmap runs.
 */
package pka.android.opengl.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import pka.android.error.WrappedError;
import pka.android.lowlevel.DebugLog;

public final class AssetTexture extends GlTexture {
	/**
	 * Left null by the constructor; decodeAsset needs it to open the asset.
	 */
	public Context context;
	public String assetPath;
	private int width, height;

	public AssetTexture(String assetPath, int width, int height, int magFilter, int minFilter, int wrapS, int wrapT) {
		super(magFilter, minFilter, wrapS, wrapT);
		this.assetPath = assetPath;
		this.width = width;
		this.height = height;
	}

	/**
	 * Tries three decodes: ARGB_8888, then ARGB_4444 at the same sample size, then ARGB_8888 at
	 * double the sample size. An out-of-memory error in the last attempt propagates to the caller.
	 */
	@Override
	public final Bitmap createBitmap() {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// When the inherited halfSize flag is set, decoding starts at half resolution.
			if (halfSize) {
				options.inSampleSize = 2;
			}
			Bitmap bitmap;
			try {
				System.gc();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				bitmap = decodeAsset(options);
			} catch (OutOfMemoryError e) {
				try {
					System.gc();
					options.inPreferredConfig = Bitmap.Config.ARGB_4444;
					bitmap = decodeAsset(options);
					DebugLog.logWarn("TexLoadFallBack1");
				} catch (OutOfMemoryError e2) {
					System.gc();
					// inSampleSize is still 0 when halfSize is off, so this yields 2; with
					// halfSize on it goes from 2 to 4.
					options.inSampleSize = Math.max(1, options.inSampleSize) << 1;
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					bitmap = decodeAsset(options);
					DebugLog.logWarn("TexLoadFallBack2");
				}
			}
			return bitmap;
		} catch (IOException e) {
			// Rethrows I/O failures as a WrappedError carrying the asset path.
			throw new WrappedError(assetPath, e);
		}
	}

	private Bitmap decodeAsset(BitmapFactory.Options options) throws IOException {
		// Each attempt opens a fresh stream, which the finally block closes even when decoding
		// throws.
		InputStream in = context.getAssets().open(assetPath);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	@Override
	public final int getWidth() {
		return width;
	}

	@Override
	public final int getHeight() {
		return height;
	}

	@Override
	public final String toString() {
		return assetPath;
	}
}
