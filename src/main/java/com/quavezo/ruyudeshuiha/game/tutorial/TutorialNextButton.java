package com.quavezo.ruyudeshuiha.game.tutorial;

import com.quavezo.ruyudeshuiha.menu.IconButton;

import pka.android.input.gesture.GestureTarget;
import pka.android.sprite.Sprite;
import pka.android.opengl.texture.Subtexture;

/**
 * Showing this button hides skip and creates the step. Hiding it destroys the step and stops the
 * skip blink.
 */
final class TutorialNextButton extends IconButton
{
	private TutorialScene owner;
	
	TutorialNextButton(TutorialScene controller, Subtexture subtexture, Sprite text)
	{
		super(subtexture, "", text);
		this.owner = controller;
	}

	@Override
	public final void onShow()
	{
		super.onShow();
		this.owner.skipButton.setVisible(false);
		// Requires owner.tutorial to be bound.
		this.owner.tutorial.onCreate();
	}

	@Override
	public final void onHide()
	{
		super.onHide();
		
		this.owner.tutorial.onDestroy();
		// This also makes the skip button visible again.
		this.owner.setSkipEnabled(false);
	}

	/** A tap that no link of the text takes is the next button's: the text closes, as with back. */
	@Override
	public final boolean handle(int x, int y, GestureTarget target)
	{
		super.handle(x, y, target);
		if (target.releaseListener == null)
			dismiss();
		return true;
	}
}
