/*
 * Bar of five 70-wide slots at a 75-pixel pitch that picks a rendering quality from 0 to 4,
 * starting from the saved setting. Slots up to and including selectedIndex are filled. Any touch
 * sets the index from its x position.
 */
package com.quavezo.ruyudeshuiha.menu;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.client.ClientSettings;
import pka.android.a.m.layout.SizedComponent;
import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.opengl.texture.NinePatch;

final class QualitySelector extends SizedComponent {

	int selectedIndex = ClientSettings.instance.quality;

	public QualitySelector() {
		super(new NinePatch(GameTextures.sprite68));
		setCellSize(8);
		// 370 fits the five slots: 4*75+70.
		componentWidth = cellWidth + 370 + cellHeight;
		componentHeight = spacingY + 40 + spacingX;
	}

	public final void render(DrawPipe pipe) {
		super.render(pipe);
		int x2 = cellWidth + offsetX;
		int y = spacingX + offsetY;
		for (int c = 0; c <= selectedIndex; c++) {
			pipe.addRawQuad(x2, y, 70, 40, 0x50707070);
			x2 += 75;
		}
	}

	public final boolean hitTestChildren(int x, int y, GestureTarget target) {
		// For example, x minus cellWidth of 160 gives 160/75 = 2; positions past the last slot
		// clamp to 4 and those left of it to 0.
		selectedIndex = (x - cellWidth) / 75;
		if (selectedIndex < 0)
			selectedIndex = 0;
		if (selectedIndex >= 4)
			selectedIndex = 4;
		return true;
	}
}
