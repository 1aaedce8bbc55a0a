/*
 * Adds stored width and height to Sprite and replaces its no-op size setters with ones that write
 * these fields.
 */
package pka.android.sprite;

public abstract class SizedSprite extends Sprite {
	protected int width, height;

	@Override
	public final int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

}
