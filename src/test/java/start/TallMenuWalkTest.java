/*
 * Opens a home's unit list through the steps and checks that the menu starts inside the
 * 480-pixel-high screen. It then drags the list up six times, taps its bottom entry, and checks
 * that the output names that entry's robot.
 */
package start;

import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firm.Tower;
import com.quavezo.ruyudeshuiha.menu.UnitListMenu;

import org.junit.Test;

/** A menu taller than the screen, through the start: the home's list of its transporters. */
public class TallMenuWalkTest extends InGameWalk {

	@Test
	public void theUnitListScrollsByADragSoItsLastEntryShowsItsRobot() {
		// the select tool on the home, then its first robot cell: 32 transporters, entries of 64
		steps("tap TileRowPainter 32 16; tap 400 227; tap RobotStoragePanel 15 15");
		UnitListMenu menu = (UnitListMenu) GameClient.instance.transport.uiManager.screenStack.current;
		Tower[] staff = (Tower[]) menu.firm.staff.items;
		Tower last = null;
		// The list shows at most 32 entries, so the expected bottom entry is the 32nd staff member
		// whose type2 matches the menu's type, not the last match overall.
		for (int i = 0, listed = 0; i < menu.firm.staff.size(); i++)
			if (staff[i].type2 == menu.type && listed++ < 32)
				last = staff[i];
		assertTrue(printed.toString(), menu.offsetY >= 0 && menu.offsetY + menu.getHeight() <= 480);
		for (int i = 0; i < 6; i++)
			steps("drag 400 420 400 60");
		Walk.Widget list = walk.find("ActionButton");
		steps("tap ActionButton 225 " + (list.height - 32) + "; frames 3");
		String shown = last();
		assertTrue(printed.toString(), list.y + list.height <= 480 && shown.contains("\"" + last.aid + "\""));
	}
}
