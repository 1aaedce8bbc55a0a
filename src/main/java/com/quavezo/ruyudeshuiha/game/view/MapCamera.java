/*
 * Zoom-and-pan camera over a map renderer host, with zoom limited to 0.5–1.4. It converts offsets
 * and map cells through the host's grid, and it caps the vertical offset by a bound that is
 * highest at the horizontal middle of the map and falls toward both edges.
 */
package com.quavezo.ruyudeshuiha.game.view;

import com.quavezo.ruyudeshuiha.client.GameClient;
import pka.android.view.scroll.ZoomPanView;

public final class MapCamera extends ZoomPanView
{
	public MapCamera(MapRenderer host)
	{
		super(host);
		minZoom = 0.5f;
		maxZoom = 1.4f;
	}

	public final short getVisibleWidth()
	{
		// nextStep packs two 16-bit values into one int; the short cast keeps the low half, and
		// the next two methods shift out the high half.
		return (short) ((MapRenderer) host).grid.nextStep(getOffsetX(), getOffsetY());
	}

	public final short getVisibleHeight()
	{
		return (short) (((MapRenderer) host).grid.nextStep(getOffsetX(), getOffsetY()) >> 16);
	}

	public final short needsBottomBar()
	{
		return (short) (((MapRenderer) host).grid.nextStep(getCenterX(), getCenterY()) >> 16);
	}

	public final void moveTo(int x, int y)
	{
		centerOn(((MapRenderer) host).grid.toScreenX(x, y), ((MapRenderer) host).grid.toScreenY(x, y, (byte) 0));
	}

	@Override
	public void clampOffset(int x, int y)
	{
		int mw = ((MapRenderer) host).getWidth2() / 2;
		int halfHeight = (GameClient.instance.worldClock.width << 6) / 2;

		// the allowed vertical offset shrinks towards the left and right edges of the map
		if (mw != 0)
		{
			// Example: mw 100, x 150, scaled width 20 gives (100 - 50 - 20) * halfHeight / 100, so
			// y is capped at 1.3 times halfHeight.
			int minY = (mw - Math.abs(mw - x) - (int) (x > mw ? getScaledWidth() : 0.0f)) * halfHeight / mw;
			super.clampOffset(x, y > minY + halfHeight ? minY + halfHeight : y);
		}
	}
}
