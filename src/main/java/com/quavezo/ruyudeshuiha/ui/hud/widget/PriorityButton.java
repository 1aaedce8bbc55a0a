/*
 * Icon button that shows and sets a firm's priority. A click opens EvacuateMenu for warehouses,
 * otherwise PriorityMenu with its auto entry enabled only for guard sites. Menu items call
 * setPriority, which stores the value, sends it through frameState and turns on highlighting.
 * While highlighted, render blinks the chosen value until the firm reports matching state, then
 * clears the highlight.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.engine.server.AnimationTimer;
import com.quavezo.ruyudeshuiha.building.site.Sites;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firm.Building;
import com.quavezo.ruyudeshuiha.firm.Firm;

import pka.android.draw.DrawPipe;
import pka.android.ui.widget.IconButton;
import pka.android.opengl.texture.Subtexture;

public final class PriorityButton extends IconButton
{
	public Firm item;
	/**
	 * Last value chosen here: -2..2 for levels or -10 for auto.
	 */
	private byte priority;
	/**
	 * Set by setPriority and cleared in render once the firm's state matches.
	 */
	private boolean highlighted;
	private PriorityMenu priorityMenu=new PriorityMenu(this);
	private EvacuateMenu evacuateMenu=new EvacuateMenu(this);
	
	public PriorityButton()
	{
		super(GameTextures.sprite95,(byte)0);
	}
	
	@Override
	protected final void onClick()
	{
		if (item.primaryType==Sites.WAREHOUSE.index)
			evacuateMenu.show();
		else
		{
			priorityMenu.autoItem.enabled=item.primaryType==Sites.GUARD.index;
			priorityMenu.show();
		}
	}
	
	public final void setHighlighted(boolean yes)
	{
		highlighted=yes;
		// Visibility 0xff000000 while highlighted, -1 otherwise.
		setVisibility(yes?0xff000000:-1);
	}
	public final void setPriority(byte newPriority)
	{
		priority=newPriority;
		setHighlighted(true);
		GameClient.instance.frameState.setPriority(item.aid,priority);
		
		priorityMenu.refresh();
		evacuateMenu.refresh();
	}
	
	@Override
	public final void render(DrawPipe renderer)
	{
		super.render(renderer);
		if (item==null || !item.isNotIdle())
			return;
		
		final byte word;
		final boolean bankrupt;
		if (!highlighted)
		{
			word=item.pendingAction;
			bankrupt=item.bankrupt;
		}
		else
		{
			//-10 is the value set by AutoPriorityItem
			bankrupt=priority==-10;
			// Matched means bankrupt for -10, or not bankrupt with pendingAction equal to the
			// chosen level; until then the icon is skipped whenever isSecondHalf(200) holds, which
			// makes it blink.
			if (bankrupt && item.bankrupt || !bankrupt && !item.bankrupt && item.pendingAction==priority)
				setHighlighted(false);
			else if (AnimationTimer.isSecondHalf(200))
				return;
			// With auto chosen, the face shows the firm's own pendingAction, so word never becomes
			// -10.
			word=bankrupt?item.pendingAction:priority;
		}

		// word+2 maps levels -2..2 to indices 0..4, as in PriorityItem.
		final Subtexture face=GameTextures.iconSetF[word+2];
		// Centres the face on the button, e.g. width 40 and face 24 give offset 8.
		final int xAnchor=offsetX+(subtexture.texX-face.texX)/2;
		renderer.addSubtexture(face,xAnchor,offsetY+(subtexture.texY-face.texY)/2,-1);
		if (bankrupt)
		{
			final Subtexture button=GameTextures.sprite165;
			renderer.addSubtexture(button,offsetX+(subtexture.texX-button.texX)/2,offsetY+2,-1);
		}
	}
	
	@Override
	public final boolean isEnabled()
	{
		if (item!=null && item.isNotIdle())
		{
			Building b=(Building)item;
			// Enabled only for a non-idle item whose group differs from its max health.
			if (b.group!=b.getMaxHealth())
				return true;
		}
		return false;
	}
}
