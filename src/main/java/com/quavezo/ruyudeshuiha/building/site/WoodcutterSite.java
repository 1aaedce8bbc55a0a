/*
 * Defines the woodcutter site with code 'W'. Its package-private level starts at -1 until
 * Sites.createWoodcutterSite sets it, and getLevel reports it.
 */
package com.quavezo.ruyudeshuiha.building.site;

import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.schema.SubtextureBundle;

public final class WoodcutterSite extends Site {
	
	byte level = -1;
	public WoodcutterSite(String name, CharSequence description,
			SubtextureBundle[] textures, Subtexture icon) {
		super('W', name, description, 0, textures, icon);
	}

	@Override
	public final byte getLevel() {
		return level;
	}
}
