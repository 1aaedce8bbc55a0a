/*
 * Static holders for three five-entry ARGB color tables and seven nine-patch frames built from
 * game textures. The nine-patches are created once, when the class first loads.
 */
package com.quavezo.ruyudeshuiha.game.view;

import pka.android.opengl.texture.NinePatch;
import app.ui.texture.GameTextures;

public final class ThemeColors
{
	/**
	 * Each entry is 0xAARRGGBB with full alpha; all three tables start with opaque white, so index
	 * 0 is the same whichever table is used.
	 */
	public static final int[]			defaultColors	= new int[] { 0xffffffff, 0xff00ff33, 0xffff8800, 0xffffff20, 0xff20ffff };

	public static final int[]			redColors		= new int[] { 0xffffffff, 0xff00cb00, 0xffff6200, 0xffc05020, 0xff88ffff };

	public static final int[]			greenColors		= new int[] { 0xffffffff, 0xffffffff, 0xffffdf00, 0xffc05020, 0xff90ffff };

	public static final NinePatch	iconCoins		= new NinePatch(GameTextures.coinsFrame);

	public static final NinePatch	iconFood		= new NinePatch(GameTextures.foodFrame);

	public static final NinePatch	iconWood		= new NinePatch(GameTextures.woodFrame);

	public static final NinePatch	iconStone		= new NinePatch(GameTextures.stoneFrame);

	public static final NinePatch	iconTools		= new NinePatch(GameTextures.woodFrame);

	public static final NinePatch	iconGold		= new NinePatch(GameTextures.goldFrame);

	public static final NinePatch	iconWater		= new NinePatch(GameTextures.waterFrame);
}
