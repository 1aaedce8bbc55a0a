/*
 * Holds the common data of a building type and exposes it through TileSource. The constructor
 * stores display data and precomputes four neighbor masks from the type id. upgrade records a
 * pending upgrade that getData then returns. Subclasses override getLevel, getItems and getRate to
 * report the commodity a site is grouped under, its ingredients and its rate.
 */
package com.quavezo.ruyudeshuiha.building.site;

import com.quavezo.ruyudeshuiha.game.commodity.Commodities;
import com.quavezo.ruyudeshuiha.tiles.NeighborMask;
import com.quavezo.ruyudeshuiha.tiles.TileSource;

import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.schema.SubtextureBundle;

public abstract class Site implements TileSource {
	public byte index;
	public String name;
	public CharSequence description;
	// gui
	public byte typeId;
	public SubtextureBundle[] textures;
	public Subtexture icon;
	// logic
	public byte stage = 0;
	public byte upgradeLevel = 0; 
	public short capacity = 0;
	public int range = 0;
	public byte rate = 0;
	public byte[] upgradeData;
	public byte durability = 5;
	public char code;
	public byte kind = -1;
	public int[] values;
	public int count = 0;
	public int size = 0;
	/**
	 * 当建筑有输入源时，需要指定一个（些）输入
	 */
	public byte[] inputs = null;
	public int extra = 4;
	public boolean enabled = true;
	public short delay = -1;
	public boolean locked;
	
	public Site(char code, String name, CharSequence description, int typeId, SubtextureBundle[] textures, Subtexture icon) {
		super();
		this.name = name;
		this.code = code;
		this.description = description;
		// Narrowed to a byte; the site classes pass 0 or 4.
		this.typeId = (byte) typeId;
		this.textures = textures;
		this.icon = icon;
		this.values = new int[4];
		final int size = values.length;
		// One mask per index 0 to 3, derived from the type id.
		for (byte i = 0; i < size; i++) {
			this.values[i] = NeighborMask.neighborMask(this.typeId, i);
		}
	}

	/**
	 * Callable once per site, while stage and upgradeLevel are still 0. Sets stage to 2 and packs
	 * 2 and the level into upgradeData, so upgrade(1) gives {2, 1}.
	 */
	public final void upgrade(int level) {
		assert upgradeLevel == 0 && stage == 0;
		stage = 2;
		upgradeLevel = (byte) level;
		upgradeData = new byte[] { 2, (byte) level };
	}

	@Override
	public final CharSequence getLabel() {
		return name;
	}

	@Override
	public final Subtexture getTexture() {
		return icon;
	}
	
	@Override
	public final byte[] getData() {
		// Null until upgrade has run.
		return upgradeData;
	}

	/**
	 * Every site reports the same wood and cement ids through getBytes.
	 */
	public static final byte[] defaultKeys = { Commodities.woodType.id,
			Commodities.cementType.id };
	
	@Override
	public final byte[] getBytes() {
		return defaultKeys;
	}
	
	@Override
	public String toString() {
		return name;
	}
	
	/**
	 * -1 matches no commodity id in Sites.createSitesByType, which loops from 0, so such a site is
	 * in no group.
	 */
	public byte getLevel() {
		return -1;
	}
	
	public byte[] getItems() {
		return null;
	}

	public float getRate() {
		return 1;
	}
}
