/*
 * Panel that draws a nine-patch background, a centred grey title and one content sprite below it.
 * Its size comes from the content: width is content plus 8 px on each side, at least 100, and
 * height adds a 25 px title band and 4 px above and below. The content is drawn wherever setOffset
 * last placed it, so the panel must be positioned through setOffset.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import app.ui.texture.GameTextures;

import pka.android.draw.DrawPipe;
import pka.android.sprite.Sprite;
import pka.android.ui.widget.Button2;
import pka.android.opengl.texture.NinePatch;

public class TitledPanel extends Button2
{
	private static final NinePatch background=new NinePatch(GameTextures.sprite64);
	private String title;
	private Sprite content;
	private int minWidth=100,titleHeight=25,paddingX=8,paddingY=4;
	
	public TitledPanel(String title,Sprite content)
	{
		this.title=title;
		this.content=content;
	}
	
	@Override
	public final int getHeight()
	{
		return titleHeight+content.getHeight()+paddingY*2;
	}
	@Override
	public final int getWidth()
	{
		// e.g. content 60 wide gives max(100,76)=100; 120 wide gives 136.
		return Math.max(minWidth,content.getWidth()+paddingX*2);
	}
	@Override
	public final void render(DrawPipe renderer)
	{
		if (!isVisible())
			return;
		final int w=getWidth(),h=getHeight();
		background.draw(renderer,offsetX,offsetY,w,h,-1);
		GameTextures.pageAtlas2.drawCenteredInWidth(renderer,offsetX,offsetY+paddingY,w,title,0xffc0c0c0);
		content.render(renderer);
	}
	@Override
	public final void setOffset(int x, int y)
	{
		super.setOffset(x,y);
		// Content sits 8 px in and 29 px down, below the title band and top padding.
		content.setOffset(x+paddingX,y+titleHeight+paddingY);
	}
	@Override
	protected void onClick()
	{}
}
