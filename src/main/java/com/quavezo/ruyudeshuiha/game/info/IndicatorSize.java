/*
 * Three impact indicator sizes, each pairing a sprite set with an explosion sound; NONE holds null
 * for both, so callers must check before drawing or playing.
 */
package com.quavezo.ruyudeshuiha.game.info;

import com.quavezo.ruyudeshuiha.game.view.SoundEffects;

import app.ui.texture.SpriteSetLarge;

import pka.android.sound.Sound;
import pka.android.opengl.texture.Subtexture;

public enum IndicatorSize
{
	NONE(null, null),
	SMALL(SpriteSetLarge.wallSprites, SoundEffects.explosionSmallSound),
	LARGE(SpriteSetLarge.towerSprites, SoundEffects.explosionLargeSound);

	public Subtexture[] icons;
	public Sound style;
	
	IndicatorSize(Subtexture[] icons, Sound style)
	{
		this.icons = icons;
		this.style = style;
	}
}
