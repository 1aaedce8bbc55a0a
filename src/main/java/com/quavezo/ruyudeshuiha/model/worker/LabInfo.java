/*
 * Parallel static lookup tables for six labs. A single lab index picks that lab's digit character,
 * localized name, help text, large sprite set, building texture, worker texture and output list.
 * Every array is filled during class initialization; the name and help strings come from
 * TextUtil.resources at that moment, so those resources must be set before LabInfo is first
 * touched.
 */
package com.quavezo.ruyudeshuiha.model.worker;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;

import pka.android.opengl.texture.Subtexture;

import app.ui.texture.GameTextures;
import app.ui.texture.SpriteSetLarge;

/**
 * Per-lab constants, indexed in the order transporter, builder, lumberjack,
 * driller, farmer, guard.
 */
public final class LabInfo {
	/**
	 * Digits '0' to '5', where position k holds the character for lab index k.
	 */
	public static final char[] EMPTY_CHARS = new char[] {'0', '1', '2', '3', '4', '5'};

	/**
	 * Resolved once when the class initializes, so a later locale change does not update these
	 * strings.
	 */
	public static final String[] LAB_NAMES = new String[] {
		TextUtil.resources.getString(R.string.lab_transporter),
		TextUtil.resources.getString(R.string.lab_builder),
		TextUtil.resources.getString(R.string.lab_lumberjack),
		TextUtil.resources.getString(R.string.lab_driller),
		TextUtil.resources.getString(R.string.lab_farmer),
		TextUtil.resources.getString(R.string.lab_guard)
	};

	public static final String[] LAB_HELP = new String[] {
		TextUtil.resources.getString(R.string.help_lab_transporter),
		TextUtil.resources.getString(R.string.help_lab_builder),
		TextUtil.resources.getString(R.string.help_lab_lumberjack),
		TextUtil.resources.getString(R.string.help_lab_driller),
		TextUtil.resources.getString(R.string.help_lab_farmer),
		TextUtil.resources.getString(R.string.help_lab_guard)
	};

	/**
	 * One large-sprite array per lab, in the same index order as LAB_NAMES.
	 */
	public static final Subtexture[][] LAB_SPRITES = { SpriteSetLarge.labTransporter, SpriteSetLarge.labBuilder,
			SpriteSetLarge.labLumberjack, SpriteSetLarge.labDriller, SpriteSetLarge.labFarmer,
			SpriteSetLarge.labGuard };

	/**
	 * Building textures and worker textures use the same lab index order, so BUILDING_TEXTURES[k]
	 * and WORKER_TEXTURES[k] belong to the same lab.
	 */
	public static final Subtexture[] BUILDING_TEXTURES = { GameTextures.sprite37, GameTextures.sprite6, GameTextures.sprite46,
			GameTextures.sprite7, GameTextures.sprite9, GameTextures.sprite12 };
	public static final Subtexture[] WORKER_TEXTURES = { GameTextures.sprite23, GameTextures.sprite13, GameTextures.sprite32,
			GameTextures.sprite14, GameTextures.sprite16, GameTextures.sprite18 };

	/**
	 * One short array per lab. The entry at index 0 is empty, so callers must handle a zero-length
	 * list.
	 */
	public static final short[][] LAB_OUTPUTS = {
			new short[] {}, new short[] { -1 }, new short[] { 1 }, new short[] { 3 },
			new short[] { 2 }, new short[] { -1 }
	};
}
