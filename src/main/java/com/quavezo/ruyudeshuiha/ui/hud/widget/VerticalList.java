/*
 * Box layout built with spacing 21 that draws a thin separator line between children: vertical
 * lines when laid out vertically, horizontal lines otherwise.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import pka.android.draw.DrawPipe;
import pka.android.sprite.Sprite;
import pka.android.a.m.flow.BoxLayout;

public class VerticalList extends BoxLayout
{
	public VerticalList(Sprite ...children)
	{
		super(21,children);
		// Both constructors call setHorizontal.
		setHorizontal();
	}
	
	public VerticalList()
	{ setHorizontal(); }
	
	@Override
	protected final boolean hasSeparators()
	{
		return true;
	}
	@Override
	protected final void drawSeparator(DrawPipe renderer,int x,int y)
	{
		// Lines sit 10 px into the gap, 1 px thick, spanning the list's full height or width in
		// 0x90404040.
		if (vertical)
			renderer.addRawQuad(x+10,y,1,getHeight(),0x90404040);
		else
			renderer.addRawQuad(x,y+10,getWidth(),1,0x90404040);
	}
}
