/*
 * Rich text view that draws markers whose param is 'P' as one of two player icons, chosen by sign
 * - '0', so '0' gives the first and '1' the second. Any other param yields no sprite.
 */
package com.quavezo.ruyudeshuiha;

import app.ui.texture.MenuTextures;

import pka.android.opengl.texture.font.Font;
import pka.android.sprite.ImageSprite;
import pka.android.sprite.Sprite;
import pka.android.a.m.text.RichTextView;

final class PlayerIconFont extends RichTextView {
	private Sprite[] playerIcons = { new ImageSprite(MenuTextures.pairTextures[0]),
			new ImageSprite(MenuTextures.pairTextures[1]) };

	PlayerIconFont(Font font) {
		super(font);
	}

	@Override
	protected final Sprite lookupPrototype(char param, char sign, char k2, char dot) {
		if (param == 'P') {
			return playerIcons[sign - '0'];
		}
		return null;
	}
}
