/*
 * Action panel for one robot entry of ProduceRobotPanel, chosen by robotIndex. It lists one entry
 * per quantity in PRIORITY_STEPS, then an only-this-robot entry and a remove entry. Activating any
 * entry writes quantities back to the owner and dismisses the panel.
 */
package com.quavezo.ruyudeshuiha.a.h.a.manufacture;

import com.quavezo.ruyudeshuiha.R;
import com.quavezo.ruyudeshuiha.ui.menu.ActionPanel;
import com.quavezo.ruyudeshuiha.ui.menu.DefaultButton;
import com.quavezo.ruyudeshuiha.TextUtil;

import pka.android.ui.menu.MenuItem;

final class RobotMenu extends ActionPanel
{
    final ProduceRobotPanel owner;
    byte                    robotIndex;

    public RobotMenu(ProduceRobotPanel owner)
    {
        this.owner = owner;
        MenuItem[] items = new MenuItem[9];
        // Each label pairs a step with the singular word for 1 and the plural otherwise, such as 5
        // robots. The array holds 9 items, so it fits seven steps plus the two fixed buttons.
        for (byte i = 0; i < ProduceRobotPanel.PRIORITY_STEPS.length; i++)
        {
            String label = ProduceRobotPanel.PRIORITY_STEPS[i] + " "
                    + (ProduceRobotPanel.PRIORITY_STEPS[i] == 1 ? TextUtil.resources.getString(R.string.robot) : TextUtil.resources.getString(R.string.robots));
            items[i] = new MenuItem(null, label);
        }
        // The fixed buttons come right after the steps, so their indices are PRIORITY_STEPS.length
        // and PRIORITY_STEPS.length plus one.
        items[ProduceRobotPanel.PRIORITY_STEPS.length] = new DefaultButton(TextUtil.resources.getString(R.string.only_this_robot));
        items[ProduceRobotPanel.PRIORITY_STEPS.length + 1] = removeItem = new DefaultButton(TextUtil.resources.getString(R.string.remove));
        actionButton.setItems(items);
        setIndex(2);
    }

    DefaultButton removeItem;

    @Override
    protected final void onItemActivated(int which, MenuItem view)
    {
        if (which < ProduceRobotPanel.PRIORITY_STEPS.length)
            owner.setQuantity(robotIndex, ProduceRobotPanel.PRIORITY_STEPS[which]);
        else if (which == ProduceRobotPanel.PRIORITY_STEPS.length) for (byte i = 0; i < owner.quantities.length; i++)
        {
            if (i == robotIndex) owner.setQuantity(robotIndex, 99);
            else owner.setQuantity(i, 0);
        }
        else owner.setQuantity(robotIndex, 0);
        dismiss();
    }
}
