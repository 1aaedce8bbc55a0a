/*
 * Defines the robot site with code 'L', whose ingredients are semiconductor and steel.
 */
package com.quavezo.ruyudeshuiha.building.site;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;

import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.schema.SubtextureBundle;

public final class RobotSite extends IngredientSite {

	/**
	 * Shared by all instances as both items and inputs.
	 */
	private static final byte[] ingredients = new byte[] {
			Commodities.semiconductorType.id, Commodities.steelType.id };

	public RobotSite(String name, CharSequence description,
			SubtextureBundle[] textures, Subtexture icon) {
		super('L', name, description, textures, icon);
		byte[] order = new byte[] { 1, 0, 2, 4, 5, 3 };
		this.size = 4;
		this.items = ingredients;
		this.inputs = items;
	}
}
