/*
 * Defines a defensive site with code 'D' that takes only ammunition as input and reports a fixed
 * rate of 0.2 instead of the base 1.
 */
package com.quavezo.ruyudeshuiha.building.site;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;

import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.schema.SubtextureBundle;

public final class DefenseSite extends Site {
	/**
	 * One array shared by every instance as both inputs and the getItems result, so writing into
	 * it changes all of them.
	 */
	private static byte[] defaultInputs = new byte[] { Commodities.ammunitionType.id};
	public DefenseSite(String name, CharSequence description,
			SubtextureBundle[] textures, Subtexture icon) {
		super('D', name, description, 0, textures, icon);
		inputs = defaultInputs;
	}
	
	@Override
	public final byte[] getItems() {
		return defaultInputs;
	}
	
	@Override
	public final float getRate() {
		return 0.2f;
	}
}
