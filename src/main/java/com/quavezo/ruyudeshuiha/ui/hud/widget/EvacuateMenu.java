/*
 * Reduced priority menu that PriorityButton opens for warehouse sites, offering only normal (0)
 * and evacuate (-2); each entry calls back to that button.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.ui.menu.ActionPanel;

import pka.android.ui.menu.MenuItem;

final class EvacuateMenu extends ActionPanel
{
	public EvacuateMenu(PriorityButton owner)
	{
		title=TextUtil.resources.getString(R.string.priority);
		subtitle=null;

		MenuItem[] items=new MenuItem[2];
		items[0]=new PriorityItem(owner,(byte)0,TextUtil.resources.getString(R.string.prio_mid));
		// PriorityMenu labels the same -2 value as off.
		items[1]=new PriorityItem(owner,(byte)-2,TextUtil.resources.getString(R.string.prio_evacuate));
		actionButton.setItems(items);
	}
}
