/*
 * Configures concrete sites in three ways: a plain site with code 'M' and type id 4, a disabled
 * ammunition-fed site with code 'G', and a site with a caller-chosen code that accepts every
 * commodity.
 */
package com.quavezo.ruyudeshuiha.building.site;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;

import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.schema.SubtextureBundle;

public final class BasicSite extends Site {

	public BasicSite(String name, CharSequence description,
			SubtextureBundle[] textures, Subtexture icon) {
		super('M', name, description, 4, textures, icon);
	}

	public BasicSite(String name, CharSequence description,
			SubtextureBundle[] textures, Subtexture icon, byte level) {
		super('G', name, description, 0, textures, icon);
		this.count = 4;
		this.kind = 5;
		this.size = 4;
		this.inputs = new byte[] { Commodities.ammunitionType.id};
		this.extra = 4;
		// Only this constructor starts a site disabled; Site defaults enabled to true.
		this.enabled = false;
	}

	public BasicSite(char code, String name, CharSequence description,
			SubtextureBundle[] textures, Subtexture icon) {
		super(code, name, description, 4, textures, icon);
		count = 200;
		kind = 6;
		// accepts every commodity
		byte[] input = new byte[Commodities.count];
		for (int i = 0; i < input.length; i++) {
			input[i] = (byte) i;
		}
		inputs = input;
		extra = 4;
		// Four units per accepted commodity.
		size = Commodities.count * 4;
	}
}
