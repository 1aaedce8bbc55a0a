/*
 * Describes a resource-extracting site whose constructor leaves the description null. configure
 * must then be called to set count, kind, size, resource and level and to build the help text. It
 * returns this so it can be chained right after construction.
 */
package com.quavezo.ruyudeshuiha.building.site;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.model.worker.LabInfo;
import com.quavezo.ruyudeshuiha.game.resourcetable.ResourceTables;

import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.schema.SubtextureBundle;

public final class DrillSite extends Site {
	
	public byte resource;
	public byte level;

	public DrillSite(char code, String name, SubtextureBundle[] textures,
			Subtexture icon) {
		super(code, name, null, 0, textures, icon);
	}

	public final DrillSite configure(byte resource, byte level) {
		this.count = 2;
		this.kind = 3;
		this.size = 8;
		this.resource = resource;
		this.level = level;
		// Fills the help template: {1} gets the LabInfo entry for kind 3 and {2} the
		// ResourceTables entry for resource, so resource must be a valid index there.
		this.description = TextUtil.resources.getString(R.string.help_site_drill)
				.replace("{1}", "\u00a7L" + LabInfo.EMPTY_CHARS[kind])
				.replace("{2}", "\u00a7R" + ResourceTables.emptyChars[resource]);
		return this;
	}
	
	/**
	 * Sites.createSitesByType groups sites by this value.
	 */
	@Override
	public final byte getLevel() {
		return level;
	}

}
