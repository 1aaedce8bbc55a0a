/*
 * Popup base that holds a three-part row layout of menu, close button and content. It re-runs the
 * layout's size pass in initViews, setSize, relayout and onShow. initViews must run before any of
 * the others, since they all use statsView.
 */
package com.quavezo.ruyudeshuiha.game.view.stats;

import com.quavezo.ruyudeshuiha.ui.layout.RowLayout;
import pka.android.sprite.Sprite;

public class StatsScreenBase extends PopupScreen
{
	protected RowLayout	statsView;

	protected final void initViews(Sprite menu, Sprite closeButton, Sprite content)
	{
		statsView = new RowLayout(menu, closeButton, content);
		setChildren(statsView);
		statsView.onSizeChanged(width, height);
	}

	@Override
	public void setSize(int w, int h)
	{
		super.setSize(w, h);
		statsView.onSizeChanged(width, height);
	}

	/** Updates layout. */
	protected final void relayout()
	{
		statsView.onSizeChanged(width, height);
	}

	@Override
	public void onShow()
	{
		statsView.onSizeChanged(width, height);
	}
}
