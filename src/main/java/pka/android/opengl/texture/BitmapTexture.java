package pka.android.opengl.texture;

import android.graphics.Bitmap;

public class BitmapTexture extends GlTexture {
	public Bitmap bitmap;
	public int width, height;

	/**
	 * Allocates an empty ARGB_4444 bitmap immediately. createBitmap returns this same instance
	 * until it has been recycled, then allocates a new empty one.
	 */
	public BitmapTexture(int width, int height) {
		this.width = width;
		this.height = height;
		Bitmap.Config config = Bitmap.Config.ARGB_4444;
		System.gc();
		bitmap = Bitmap.createBitmap(width, height, config);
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
	public final Bitmap createBitmap() {
		if (bitmap.isRecycled()) {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		}
		return bitmap;
	}
}
