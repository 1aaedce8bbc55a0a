/*
 * Holds two independent LcgRandom generators and a maximum offset of 20 per icon-frame gap plus
 * one.
 */
package com.quavezo.ruyudeshuiha.game.view;

import com.quavezo.ruyudeshuiha.pathing.LcgRandom;
import app.ui.texture.IconTextures;

public final class ScrollState
{
	static final int		maxOffset		= (IconTextures.iconFrames.length - 1) * 20 + 1;

	LcgRandom	grain	= new LcgRandom();
	LcgRandom	clouds	= new LcgRandom();
}
