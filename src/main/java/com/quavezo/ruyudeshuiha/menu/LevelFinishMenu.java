/*
 * End-of-level dialog whose title and info text depend on won. A win with unlockedLevel appends a
 * second line about the next level. The content is a row holding an icon and the info text, above
 * a single back-to-main-menu button. That button only tells the session not to finish on exit.
 */
package com.quavezo.ruyudeshuiha.menu;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.game.view.ThemeColors;
import com.quavezo.ruyudeshuiha.ui.hud.widget.LabelButton;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TextLabel;
import com.quavezo.ruyudeshuiha.ui.hud.widget.VerticalList;
import pka.android.a.m.layout.MarginWrapper;
import pka.android.a.m.flow.BoxLayout;
import pka.android.sprite.ImageSprite;
import pka.android.sprite.Sprite;

public final class LevelFinishMenu extends IconButton {

	private LabelButton mainMenuItem;
	private TextLabel infoView;

	public LevelFinishMenu(boolean won, boolean unlockedLevel) {
		super(null, TextUtil.resources.getString(won ? R.string.levelfinish_won : R.string.levelfinish_lost));
		mainMenuItem = new BackToMainMenuItem(TextUtil.resources.getString(R.string.back_to_mainmenu));
		// The info label wraps at a width of 400.
		infoView = new TextLabel(won ? TextUtil.resources.getString(R.string.levelfinish_won_info) + (unlockedLevel ? "\n" + TextUtil.resources.getString(R.string.levelfinish_won_next_unlocked) : "") :TextUtil.resources.getString(R.string.levelfinish_lost_info), 400);
		// Only on a loss does the button get setCellSizeAndGap(16, 128); on a win it keeps the
		// defaults.
		if (!won)
			mainMenuItem.setCellSizeAndGap(16, 128);
		setContent(new VerticalList(new BoxLayout(8, new Sprite[] {new MarginWrapper(new ImageSprite(GameTextures.sprite52), ThemeColors.iconTools), infoView}).setAlignment((byte)3), mainMenuItem).setAlignment((byte)1));
	}
}
