/*
 * A sprite that always reports zero size, so containsPoint, and with it handle, is false for every
 * point.
 */
package pka.android.sprite;

public abstract class ZeroSizeSprite extends Sprite {

	@Override
	public final int getWidth() {
		return 0;
	}

	@Override
	public final int getHeight() {
		return 0;
	}
}
