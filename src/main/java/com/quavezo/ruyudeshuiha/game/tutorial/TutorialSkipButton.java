/*
 * Blinking overlay button tied to one TutorialScene; a click shows that scene's next button, whose
 * sprite is the tutorial text label.
 */
package com.quavezo.ruyudeshuiha.game.tutorial;

import com.quavezo.ruyudeshuiha.ui.hud.widget.BlinkingButton;

import pka.android.opengl.texture.Subtexture;

final class TutorialSkipButton extends BlinkingButton
{
	private TutorialScene owner;
	
	TutorialSkipButton(TutorialScene controller, Subtexture subtexture)
	{
		super(subtexture);
		this.owner = controller;
	}

	@Override
	protected final void onClick()
	{
		this.owner.nextButton.show();
	}
}
