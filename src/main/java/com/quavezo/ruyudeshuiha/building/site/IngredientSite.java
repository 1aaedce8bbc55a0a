/*
 * Base for sites that consume a fixed ingredient list: subclasses fill items, which getItems
 * returns as is, with type id 4.
 */
package com.quavezo.ruyudeshuiha.building.site;

import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.schema.SubtextureBundle;

public abstract class IngredientSite extends Site {

	/**
	 * Null until a subclass constructor assigns it.
	 */
	public byte[] items;
	
	public IngredientSite(char code, String name,
			CharSequence description, SubtextureBundle[] textures,
			Subtexture icon) {
		super(code, name, description, 4, textures, icon);
	}
	
	@Override
	public final byte[] getItems() {
		return items;
	}
}
