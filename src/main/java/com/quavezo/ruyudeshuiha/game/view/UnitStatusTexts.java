/*
 * Static tables for the unit status display: icons and localised strings looked up by a status
 * number. The strings are read from TextUtil.resources when the class initialises, so those
 * resources must be ready before any code touches this class.
 */
package com.quavezo.ruyudeshuiha.game.view;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.R;

import pka.android.opengl.texture.Subtexture;

public final class UnitStatusTexts {
	/**
	 * 23 entries, many of them sharing sprite159. The last two are null, so callers must cope with
	 * a missing icon.
	 */
	public static final Subtexture[] statusIcons	= {
		GameTextures.sprite144,
		GameTextures.sprite155,
		GameTextures.sprite154,
		GameTextures.sprite149,
		GameTextures.sprite146,
		GameTextures.sprite157,
		GameTextures.sprite159,
		GameTextures.sprite159,
		GameTextures.sprite159,
		GameTextures.sprite158,
		GameTextures.sprite140,
		GameTextures.sprite159,
		GameTextures.sprite159,
		GameTextures.sprite159,
		GameTextures.sprite159,
		GameTextures.sprite159,
		GameTextures.sprite159,
		GameTextures.sprite150,
		GameTextures.sprite159,
		GameTextures.sprite155,
		GameTextures.sprite150,
		null,
		null
	};

	/**
	 * 21 entries, two fewer than statusIcons. Index 0 is null and index 3 is the empty string, so
	 * a lookup can yield no text.
	 */
	public static final String[]     statusTexts = {
		null,
		TextUtil.resources.getString(R.string.emb_moving_home),
		TextUtil.resources.getString(R.string.emb_resting),
		"",
		TextUtil.resources.getString(R.string.emb_moving_maintenance),
		TextUtil.resources.getString(R.string.emb_finding_employer),
		TextUtil.resources.getString(R.string.emb_finding_res),
		TextUtil.resources.getString(R.string.emb_sowing),
		TextUtil.resources.getString(R.string.emb_harvesting),
		TextUtil.resources.getString(R.string.emb_waiting_orders),
		TextUtil.resources.getString(R.string.emb_attacking),
		TextUtil.resources.getString(R.string.emb_loading),
		TextUtil.resources.getString(R.string.emb_unloading),
		TextUtil.resources.getString(R.string.emb_deciding),
		TextUtil.resources.getString(R.string.emb_pickingup),
		TextUtil.resources.getString(R.string.emb_delivering),
		TextUtil.resources.getString(R.string.emb_constructing),
		TextUtil.resources.getString(R.string.emb_waiting_commodity),
		TextUtil.resources.getString(R.string.emb_gather_res),
		TextUtil.resources.getString(R.string.emb_moving_construction),
		TextUtil.resources.getString(R.string.emb_gather_nores)
	};
}
