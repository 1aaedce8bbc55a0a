/*
 * Full priority menu for non-warehouse sites: a tooltip entry, an auto entry, then five levels
 * from max (2) down to off (-2). PriorityButton toggles autoItem's enabled flag before each show,
 * so the auto entry works only for guard sites.
 */
package com.quavezo.ruyudeshuiha.ui.hud.widget;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.TextUtil;
import com.quavezo.ruyudeshuiha.help.tooltip.TooltipRegistry;
import com.quavezo.ruyudeshuiha.ui.menu.ActionPanel;

import pka.android.ui.menu.MenuItem;

final class PriorityMenu extends ActionPanel
{
	AutoPriorityItem autoItem;
	
	public PriorityMenu(PriorityButton owner)
	{
		title=TextUtil.resources.getString(R.string.priority);
		subtitle=null;

		MenuItem[] items=new MenuItem[7];
		// A shared static entry from TooltipRegistry, not a priority choice.
		items[0]=TooltipRegistry.priorityItem;
		autoItem=new AutoPriorityItem(owner,TextUtil.resources.getString(R.string.prio_auto));
		items[1]=autoItem;
		// Levels run from highest to lowest; each value plus 2 picks its icon.
		items[2]=new PriorityItem(owner,(byte)2,TextUtil.resources.getString(R.string.prio_max));
		items[3]=new PriorityItem(owner,(byte)1,TextUtil.resources.getString(R.string.prio_high));
		items[4]=new PriorityItem(owner,(byte)0,TextUtil.resources.getString(R.string.prio_mid));
		items[5]=new PriorityItem(owner,(byte)-1,TextUtil.resources.getString(R.string.prio_low));
		items[6]=new PriorityItem(owner,(byte)-2,TextUtil.resources.getString(R.string.prio_off));
		actionButton.setItems(items);
	}
}
