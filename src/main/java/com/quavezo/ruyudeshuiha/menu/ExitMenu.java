/*
 * Shared exit dialog, held in the static INSTANCE, with a title from string resources. Its content
 * is a vertical list: a 500-wide info label that starts empty, then a row of three buttons. The
 * buttons are back to menu (stop(false)), exit (stop(true)) and continue (dismiss). The buttons
 * field holds the whole vertical list rather than only the row, and infoView exposes the label so
 * its text can be set from outside.
 */
package com.quavezo.ruyudeshuiha.menu;

import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TextLabel;
import com.quavezo.ruyudeshuiha.ui.hud.widget.VerticalList;
import pka.android.a.m.flow.BoxLayout;
import pka.android.sprite.Sprite;

public final class ExitMenu extends IconButton {

	private static final String continueLabel = TextUtil.resources.getString(R.string.continue_game);
	private static final String exitLabel = TextUtil.resources.getString(R.string.exit_game);
	private static final String mainMenuLabel = TextUtil.resources.getString(R.string.back_to_mainmenu);

	private static final String titleText = TextUtil.resources.getString(R.string.exitgame_title);
	public static final String exitInfo = TextUtil.resources.getString(R.string.exitgame_info);
	public static ExitMenu INSTANCE = new ExitMenu();

	public BoxLayout buttons;
	public TextLabel infoView;

	public ExitMenu() {
		super(GameTextures.sprite189, titleText);
		setContent(buttons = new VerticalList(infoView = new TextLabel("", 500), new BoxLayout(new Sprite[] {new BackToMenuItem(mainMenuLabel), new ExitGameConfirmItem(exitLabel), new CloseMenuItem(this, continueLabel)})));
	}
}
