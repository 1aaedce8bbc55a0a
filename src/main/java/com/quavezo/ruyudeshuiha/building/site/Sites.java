/*
 * Builds the fixed catalogue of sites as static fields, each with label, help text, animation set
 * and icon, and lists them in ALL_SITES. Static initializers run in textual order, so ALL_SITES
 * needs every site field above it, and sitesByType is computed before the static block runs. That
 * block then numbers each site by its position and applies upgrades, capacities, delays, rates and
 * other tuning. TextUtil.resources and Commodities must be usable before this class loads.
 */
package com.quavezo.ruyudeshuiha.building.site;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.game.commodity.CommodityType;
import com.quavezo.ruyudeshuiha.game.commodity.Commodities;

import app.ui.texture.GameTextures;
import app.ui.texture.SpriteSetLarge;

import pka.android.opengl.texture.Subtexture;
import pka.android.opengl.texture.schema.SubtextureBundle;

import java.util.LinkedList;

public final class Sites {
	public static final BasicSite BASE = new BasicSite('B',
			TextUtil.resources.getString(R.string.site_base),
			TextUtil.resources.getString(R.string.help_site_base),
			SpriteSetLarge.walkAnimations, GameTextures.sprite73);
	public static final BasicSite WAREHOUSE = new BasicSite('H',
			TextUtil.resources.getString(R.string.site_warehouse),
			TextUtil.resources.getString(R.string.help_site_warehouse),
			SpriteSetLarge.idleAnimations, GameTextures.sprite72);
	/**
	 * Built through createWoodcutterSite so the wood id ends up in level, placing the woodcutter
	 * under wood in sitesByType.
	 */
	public static final WoodcutterSite WOODCUTTER = createWoodcutterSite(
			TextUtil.resources.getString(R.string.site_woodcutter),
			TextUtil.resources.getString(R.string.help_site_woodcutter),
			SpriteSetLarge.scoutAnimations, GameTextures.sprite91);
	/**
	 * The plant id passed here becomes the level, so the farm is grouped under plant.
	 */
	public static final FarmSite FARM = new FarmSite(
			TextUtil.resources.getString(R.string.site_farm),
			TextUtil.resources.getString(R.string.help_site_farm),
			SpriteSetLarge.northAnimations, GameTextures.sprite76, Commodities.plantType.id);

	/**
	 * configure takes the resource table index first and the commodity id reported by getLevel
	 * second, so CRYSTAL is grouped under silicon.
	 */
	public static final DrillSite CRYSTAL = new DrillSite('Y',
			TextUtil.resources.getString(R.string.site_crystal),
			SpriteSetLarge.eastAnimations, GameTextures.sprite78)
			.configure((byte) 5, Commodities.siliconType.id);
	public static final DrillSite IRON = new DrillSite('I',
			TextUtil.resources.getString(R.string.site_iron),
			SpriteSetLarge.southAnimations, GameTextures.sprite77).configure(
			(byte) 4, Commodities.ironType.id);
	public static DrillSite STONE = new DrillSite('S',
			TextUtil.resources.getString(R.string.site_stone),
			SpriteSetLarge.westAnimations, GameTextures.sprite79).configure(
			(byte) 8, Commodities.stoneType.id);
	/**
	 * The output id becomes the level, so this site is grouped under semiconductor, not under its
	 * silicon and iron inputs.
	 */
	public static final MultiInputSite SEMICONDUCTOR = new MultiInputSite(
			'E',
			TextUtil.resources.getString(R.string.site_semicond),
			new byte[] { Commodities.siliconType.id, Commodities.ironType.id },
			Commodities.semiconductorType.id, SpriteSetLarge.sniperAnimations,
			GameTextures.sprite87);
	public static final MultiInputSite FUEL = new MultiInputSite('R',
			TextUtil.resources.getString(R.string.site_fuel),
			new byte[] { Commodities.plantType.id }, Commodities.fuelType.id,
			SpriteSetLarge.shipAnimations, GameTextures.sprite85);
	public static MultiInputSite AMMUNITION = new MultiInputSite(
			'U',
			TextUtil.resources.getString(R.string.site_ammunition),
			new byte[] { Commodities.siliconType.id, Commodities.steelType.id },
			Commodities.ammunitionType.id, SpriteSetLarge.vehicleAnimations,
			GameTextures.sprite82);
	public static final MultiInputSite CEMENT = new MultiInputSite('C',
			TextUtil.resources.getString(R.string.site_cement),
			new byte[] { Commodities.stoneType.id }, Commodities.cementType.id,
			SpriteSetLarge.planeAnimations, GameTextures.sprite84);
	public static final MultiInputSite STEEL = new MultiInputSite('T',
			TextUtil.resources.getString(R.string.site_steel),
			new byte[] { Commodities.ironType.id, Commodities.fuelType.id },
			Commodities.steelType.id, SpriteSetLarge.mortarAnimations,
			GameTextures.sprite88);
	public static final RobotSite ROBOT = new RobotSite(
			TextUtil.resources.getString(R.string.site_robot),
			TextUtil.resources.getString(R.string.help_site_robot),
			SpriteSetLarge.robotAnimations, GameTextures.sprite86);
	public static final DefenseSite DEFENSE = new DefenseSite(
			TextUtil.resources.getString(R.string.site_defense),
			TextUtil.resources.getString(R.string.help_site_defense),
			SpriteSetLarge.attackAnimations, GameTextures.sprite75);
	public static final BasicSite MAINTENANCE = new BasicSite(
			TextUtil.resources.getString(R.string.site_maintenance),
			TextUtil.resources.getString(R.string.help_site_maintenance),
			SpriteSetLarge.buildAnimations, GameTextures.sprite81);
	/**
	 * The trailing byte picks the BasicSite constructor that starts the site disabled with
	 * ammunition as input.
	 */
	public static final BasicSite GUARD = new BasicSite(
			TextUtil.resources.getString(R.string.site_guard),
			TextUtil.resources.getString(R.string.help_site_guard),
			SpriteSetLarge.guardAnimations, GameTextures.sprite80, (byte) 0);

	/**
	 * This order sets each site's index in the static block and the order within each sitesByType
	 * entry.
	 */
	public static final Site[] ALL_SITES = { STONE, CRYSTAL, IRON, WOODCUTTER,
			FARM, GUARD, DEFENSE, MAINTENANCE, CEMENT, FUEL, STEEL,
			SEMICONDUCTOR, AMMUNITION, ROBOT, WAREHOUSE, BASE };
	/**
	 * Must stay below ALL_SITES; declared above it, it would loop over a null array.
	 */
	public static final Site[][] sitesByType = createSitesByType();

	/**
	 * For each commodity id t, collects the sites whose getLevel equals t, in ALL_SITES order. A
	 * commodity no site reports gets an empty array, not null; t = ironType.id gives {IRON}.
	 */
	private static Site[][] createSitesByType() {
		Site[][] sites = new Site[Commodities.count][];
		for (byte t = 0; t < Commodities.count; t++) {
			LinkedList<Site> list = new LinkedList<Site>();
			for (Site site : ALL_SITES) {
				if (site.getLevel() == t) {
					list.add(site);
				}
			}
			sites[t] = list.toArray(new Site[list.size()]);
		}
		return sites;
	}

	/**
	 * Sets kind, count and size here rather than in WoodcutterSite. level falls back to -1 when
	 * woodType is null, leaving the woodcutter out of every group.
	 */
	private static WoodcutterSite createWoodcutterSite(String name, String help,
			SubtextureBundle[] textures, Subtexture sprite) {
		WoodcutterSite site = new WoodcutterSite(name, help, textures, sprite);
		CommodityType wood = Commodities.woodType;
		site.kind = 2;
		site.count = 2;
		site.size = 8;
		site.level = wood == null ? (byte) -1 : wood.id;
		return site;
	}

	/**
	 * Blank final, assigned at the end of the static block.
	 */
	public static final int SITE_COUNT;
	static {
		// each site's index is its position in ALL_SITES
		for (byte i = 0; i < ALL_SITES.length; i++) {
			// The byte counter limits ALL_SITES to 127 entries; at 128 it wraps negative and the
			// array access throws.
			ALL_SITES[i].index = i;
		}
		// upgrade asserts the site is not yet upgraded, so each site is upgraded at most once
		// here: level 1 for gatherers, guard and defense, level 2 for processing, maintenance and
		// warehouse.
		WOODCUTTER.upgrade(1);
		WOODCUTTER.capacity = 9;
		WOODCUTTER.rate = 1;
		STONE.upgrade(1);
		STONE.capacity = 8;
		CRYSTAL.upgrade(1);
		CRYSTAL.capacity = 8;
		IRON.upgrade(1);
		IRON.capacity = 8;
		FARM.upgrade(1);
		FARM.capacity = 6;
		GUARD.upgrade(1);
		GUARD.capacity = 25;
		DEFENSE.upgrade(1);
		DEFENSE.capacity = 10;
		DEFENSE.durability = 10;
		DEFENSE.range = 3;
		MAINTENANCE.upgrade(2);
		FUEL.upgrade(2);
		FUEL.delay = 6;
		CEMENT.upgrade(2);
		CEMENT.delay = 5;
		STEEL.upgrade(2);
		STEEL.delay = 5;
		ROBOT.upgrade(2);
		ROBOT.delay = 5;
		SEMICONDUCTOR.upgrade(2);
		SEMICONDUCTOR.delay = 5;
		AMMUNITION.upgrade(2);
		AMMUNITION.delay = 5;
		WAREHOUSE.upgrade(2);
		WAREHOUSE.durability = 10;
		WAREHOUSE.range = 3;
		// BASE is never upgraded, so its stage stays 0 and getData returns null.
		BASE.durability = 30;
		BASE.range = 3;
		// Each drill rate matches the resource index given to its configure call.
		STONE.rate = 8;
		WOODCUTTER.rate = 1;
		CRYSTAL.rate = 5;
		IRON.rate = 4;
		FARM.locked = true;
		// Set last, this equals the 16 entries of ALL_SITES.
		SITE_COUNT = Sites.ALL_SITES.length;
	}
}
