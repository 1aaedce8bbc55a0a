/*
 * Wraps the quality selector and adds a caption line under it. The low-quality label is drawn
 * left-aligned and the high-quality label right-aligned across the wrapper's width.
 */
package com.quavezo.ruyudeshuiha.menu;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import pka.android.sprite.Sprite;
import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.font.Font;
import pka.android.ui.widget2.WrapperWidget;

final class RenderingToggle extends WrapperWidget {

	private static final String highQualityLabel = TextUtil.resources.getString(R.string.rendering_high_quality);
	private static final String lowQualityLabel = TextUtil.resources.getString(R.string.rendering_low_quality);

	private static Font labelImage = GameTextures.pageAtlas2;

	public RenderingToggle(Sprite sprite) {
		super(sprite);
	}

	public final int getHeight() {
		// The caption line adds the height of the font's first glyph to the wrapped widget's
		// height.
		return wrapped.getHeight() + labelImage.glyphs[0].height;
	}

	public final void render(DrawPipe pipe) {
		wrapped.render(pipe);
		// Captions start directly below the wrapped widget, using its own offset and height rather
		// than this wrapper's.
		int y = wrapped.offsetY + wrapped.getHeight();
		
		labelImage.drawString(pipe, offsetX, y, lowQualityLabel, -1);
		labelImage.drawRightAligned(pipe, offsetX + getWidth(), y, highQualityLabel);
	}
}
