/*
 * Describes the farm site with code 'F', keeping a level given at construction that getLevel
 * reports, plus a priority and crop resource.
 */
package com.quavezo.ruyudeshuiha.building.site;

import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.schema.SubtextureBundle;

public final class FarmSite extends Site {

	public byte priority = 2;
	/** The crop's tile resource (ResourceTables: 2 is plant) that farmers sow and harvest. */
	public byte resource = 2;
	public byte level;
	public FarmSite(String name, CharSequence description,
			SubtextureBundle[] textures, Subtexture icon, byte level) {
		super('F', name, description, 0, textures, icon);
		this.level = level;
		this.count = 4;
		this.size = 8;
		this.kind = 4;
	}

	/**
	 * Sites groups the farm under the commodity id returned here.
	 */
	@Override
	public final byte getLevel() {
		return level;
	}
}
