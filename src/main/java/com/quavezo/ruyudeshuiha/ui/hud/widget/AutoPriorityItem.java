/*
 * Menu entry whose click sets the owning PriorityButton's priority to -10, the value that button's
 * render marks with this same sprite165 overlay.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.ui.menu.DefaultButton;

final class AutoPriorityItem extends DefaultButton
{
	private PriorityButton owner;
	
	public AutoPriorityItem(PriorityButton owner,String name)
	{
		super(GameTextures.sprite165,name);
		this.owner=owner;
	}
	
	@Override
	public final void onClick()
	{
		owner.setPriority((byte)-10);
	}
}
