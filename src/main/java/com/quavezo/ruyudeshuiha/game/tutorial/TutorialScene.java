/*
 * Game controller for tutorial play that passes UI events to the bound ViewNode step and shows
 * step text through a TextLabel carried by nextButton. sendReference binds a step. sendName then
 * shows its text and the next button, while sendTitle shows the text and starts the skip button
 * blinking. Tool selection, popups, refresh and end reach the step only once one is bound.
 */
package com.quavezo.ruyudeshuiha.game.tutorial;

import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import com.quavezo.ruyudeshuiha.game.view.MapView;
import com.quavezo.ruyudeshuiha.menu.IconButton;
import com.quavezo.ruyudeshuiha.game.view.stats.PopupScreen;
import com.quavezo.ruyudeshuiha.ui.hud.widget.BlinkingButton;
import com.quavezo.ruyudeshuiha.ui.hud.widget.TextLabel;
import com.quavezo.ruyudeshuiha.model.ViewNode;
import com.quavezo.ruyudeshuiha.remote.message.TextMessageHandler;

import app.ui.texture.GameTextures;

import pka.android.a.m.text.RichTextView;
import pka.android.tiles.Tile;

public final class TutorialScene extends GameController implements TextMessageHandler
{
	private TextLabel tutorialText = new TextLabel();
	public ViewNode tutorial;
	
	public IconButton nextButton;
	public final BlinkingButton skipButton;
	
	public TutorialScene(byte mode)
	{
		super(mode);
		// The step texts wrap at the width that MessageBox2 gives its text.
		tutorialText.setWidth(400);
		this.nextButton = new TutorialNextButton(this, GameTextures.tutorialNextIcon, tutorialText);
		this.skipButton = new TutorialSkipButton(this, GameTextures.tutorialSkipIcon);
	}
	
	@Override
	public final void attach(MapView view)
	{
		super.attach(view);
		// The skip button takes overlay slot 1, and the status bar starts hidden for the tutorial.
		view.screen.overlay.widgets[1] = this.skipButton;
		this.hud.statusBar.setVisible(false);
	}
	
	public final void setSkipEnabled(boolean enabled)
	{
		// Enabling sets a long blink duration and disabling sets 0; in both cases the button stays
		// visible.
		this.skipButton.blinkDuration = enabled ? 10000000 : 0;
		this.skipButton.setVisible(true);
	}
	
	@Override
	public final void sendReference(ViewNode tutorial)
	{
		this.tutorial = tutorial;
		tutorial.onBind(this);
		
		// A step whose mode equals its level hides the status bar again after binding.
		if (tutorial.mode == tutorial.level)
		{
			this.hud.statusBar.setVisible(false);
		}
	}

	@Override
	public final void sendName(String text)
	{
		showMessage(text);
		this.nextButton.show();
	}

	@Override
	public final void sendTitle(String text)
	{
		showMessage(text);
		setSkipEnabled(true);
	}
	
	public final void showMessage(String text)
	{
		final RichTextView label = this.tutorialText;
		label.text = text;
		label.layoutText();
		// Reads the bound step's text, so sendReference must come before sendName or sendTitle.
		this.nextButton.title = "Tutorial: " + this.tutorial.text;
	}

	@Override
	public final void selectTool(Tile target)
	{
		super.selectTool(target);
		if (this.tutorial != null)
			this.tutorial.onAttach(target);
	}

	@Override
	public final void showPopup(PopupScreen popup)
	{
		super.showPopup(popup);
		if (this.tutorial != null)
			this.tutorial.onDetach(popup);
	}

	@Override
	public final void refresh()
	{
		super.refresh();
		if (this.tutorial != null)
			this.tutorial.onPause();
	}
	
	public final void onInit()
	{
		if (this.tutorial != null)
		{
			final ViewNode current = this.tutorial;
		}
	}
	
	@Override
	public final void end(boolean shutDown)
	{
		// Captured before super.end runs, so the check below sees the index from before ending.
		final int activeIndex = tileIndex;
		
		super.end(shutDown);

		// -268435457 means no tile was active
		if (this.tutorial != null && (shutDown && activeIndex != -268435457))
			this.tutorial.onResume();
	}
}
