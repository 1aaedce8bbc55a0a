/*
 * Wraps a content sprite in a margin frame tinted with the stone theme color and padded 12, 12, 2,
 * 12. It draws its background texture, when one is set, across its full width and height, and
 * reports a hit for every point tested.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import com.quavezo.ruyudeshuiha.game.view.ThemeColors;

import pka.android.draw.DrawPipe;
import pka.android.input.gesture.GestureTarget;
import pka.android.sprite.Sprite;
import pka.android.a.m.layout.MarginWrapper;

public final class DialogWindow extends MarginWrapper
{
	public DialogWindow(Sprite content)
	{
		super(content,ThemeColors.iconStone,(byte)0);
		setPadding(12,12,2,12);
	}
	
	@Override
	protected final void drawContent(DrawPipe renderer)
	{
		final int contentWidth=getWidth();
		final int contentHeight=getHeight();
		if (texture!=null)
			texture.drawOptional(renderer,offsetX,offsetY,contentWidth,contentHeight,visibility,true,false);
	}
	
	@Override
	public final boolean hitTestChildren(int x, int y,GestureTarget world)
	{
		// Children are still hit-tested first, but the result is ignored and true is returned, so
		// input does not pass beneath the dialog.
		super.hitTestChildren(x,y,world);
		return true;
	}
}
