/*
 * update rebuilds the list from scratch: it clears the items, adds a RobotInfoButton for each
 * staff member whose type2 equals type, and then lays out and repacks the window. firm and type
 * must be set first.
 */
package com.quavezo.ruyudeshuiha.menu;

import com.quavezo.ruyudeshuiha.firm.Firm;
import com.quavezo.ruyudeshuiha.firm.Tower;
import com.quavezo.ruyudeshuiha.ui.menu.ActionPanel;
import com.quavezo.ruyudeshuiha.ui.menu.RobotInfoButton;

/**
 * Lists the robots of one type that a firm holds; choosing one shows that robot.
 */
public final class UnitListMenu extends ActionPanel {
	public Firm firm;
	public byte type;

	/** Fills the list from the firm's staff, up to the 32 items that the list holds. */
	public final void update() {
		actionButton.clear();
		Tower[] members = (Tower[]) firm.staff.items;
		for (int i = 0; i < firm.staff.size(); i++) {
			// Matches after the 32nd are skipped, but the loop still runs over all of the staff.
			if (members[i].type2 == type && actionButton.count < 32) {
				RobotInfoButton item = new RobotInfoButton();
				item.robotInfo = members[i];
				actionButton.add(item);
			}
		}
		actionButton.layout();
		refresh();
	}
}
