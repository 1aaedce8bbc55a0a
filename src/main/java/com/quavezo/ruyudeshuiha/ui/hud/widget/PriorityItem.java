/*
 * Menu entry holding one priority level, used with -2 to 2; its icon is iconSetF[priority+2] and a
 * click passes the level to the owning PriorityButton.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.ui.menu.DefaultButton;

final class PriorityItem extends DefaultButton
{
	private PriorityButton owner;
	private byte priority;
	
	public PriorityItem(PriorityButton owner,byte priority,String name)
	{
		super(GameTextures.iconSetF[priority+2],name);
		this.owner=owner;
		this.priority=priority;
	}
	
	@Override
	public final void onClick()
	{
		owner.setPriority(priority);
	}
}
