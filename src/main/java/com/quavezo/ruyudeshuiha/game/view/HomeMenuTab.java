/*
 * Draws the icon, then a white quad over it whose alpha is worked out every frame from the time
 * since the last pulse. No timer runs, so render alone drives the fade.
 */
package com.quavezo.ruyudeshuiha.game.view;

import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.Subtexture;
import pka.android.sprite.ImageSprite;

import android.os.SystemClock;

import app.ui.texture.GameTextures;

/**
 * A tab icon of the robot screen that can flash: pulse(strength) makes it glow, fading out over
 * one second.
 */
public final class HomeMenuTab extends ImageSprite
{
	/** The ship (cargo) tab icon; it pulses when the robot's employer is opened. */
	public static final HomeMenuTab shipIcon = new HomeMenuTab(GameTextures.cargoIcon);

	private float strength;
	private long start;

	public HomeMenuTab(Subtexture icon)
	{
		super(icon);
	}

	public void pulse(float strength)
	{
		this.strength = strength;
		start = SystemClock.uptimeMillis();
	}

	@Override
	public void render(DrawPipe pipe)
	{
		super.render(pipe);
		// Example: after pulse(1f), 500 ms later left is 0.5 and the quad's alpha is 0x40; after
		// one second left is no longer positive and nothing is drawn.
		float left = strength * (1f - (SystemClock.uptimeMillis() - start) / 1000f);
		if (left > 0f)
			pipe.addRawQuad(offsetX, offsetY, getWidth(), getHeight(), (int) (left * 0x80) << 24 | 0xFFFFFF);
	}
}
