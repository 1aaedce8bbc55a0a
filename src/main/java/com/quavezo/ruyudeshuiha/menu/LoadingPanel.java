/*
 * Panel fixed at 400 by 100 with no icon or title. It draws the localized loading text at its
 * horizontal centre, 40 below its top offset. OptionsMenu shows it in the info bar while a quality
 * change is applied.
 */
package com.quavezo.ruyudeshuiha.menu;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.font.Font;

public final class LoadingPanel extends IconButton {
	
	private static final String loadingText = TextUtil.resources.getString(R.string.loading);
	private static final Font loadingImage = GameTextures.pageAtlas1;

	public LoadingPanel() {
		super(null, null);
		setSize(400, 100);
	}

	public final void render(DrawPipe pipe) {
		super.render(pipe);
		loadingImage.drawCenteredVertically(pipe, offsetX + width / 2, offsetY + 40, loadingText);
	}
}
