/*
 * Runs three in-game cases on the game that InGameWalk sets up: a built site demolished through
 * its confirmation menu, a robot demolished through the labour confirmation, and a material link
 * in a site's description. Each case compares game state or printed output after scripted taps and
 * frames, and passes the printed log as the assertion message.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firm.FirmRef;
import com.quavezo.ruyudeshuiha.firm.Tower;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import com.quavezo.ruyudeshuiha.menu.DemolishMenu;
import com.quavezo.ruyudeshuiha.menu.LaborDemolishMenu;
import com.quavezo.ruyudeshuiha.player.Player;

import org.junit.Test;

/** The demolish confirmations of a building and of a robot, and a help link, through the start. */
public class ConfirmAndHelpWalkTest extends InGameWalk {

	@Test
	public void aSiteDemolishedThroughItsConfirmationLeavesThePlayer() throws ReflectiveOperationException {
		// a stone site from the build grid, then the select tool on it opens its window
		steps("tap TileRowPainter 32 48; tap ConstructionGrid 20 20; tap DetailCloseButton; tap BuildButton; tap 160 323;"
				+ " tap SpeedUpButton; frames 60; wait 500; frames 30; tap TileRowPainter 32 16; tap 160 323");
		// world() reads the running Simulation by reflection; cells[1] is the player whose unit
		// count is compared.
		Player player = world().cells[1];
		// Counted before the demolish, so the check below expects exactly one unit fewer.
		int units = player.unitTable.count;
		steps("tap PlaceTaskButton");
		assertTrue(printed.toString(), GameClient.instance.transport.uiManager.screenStack.current instanceof DemolishMenu);
		// The frames, the wait and more frames give the game thread time to apply the demolish
		// before the count is read.
		steps("tap 400 212; frames 30; wait 500; frames 30"); // its first choice that is offered: demolish
		assertEquals(printed.toString(), units - 1, player.unitTable.count);
		assertNull(printed.toString(), GameClient.instance.transport.uiManager.screenStack.current);
	}

	@Test
	public void aRobotDemolishedThroughItsConfirmationStopsWorking() {
		GameController controller = GameClient.instance.transport;
		Tower robot = null;
		for (FirmRef ref : GameClient.instance.simulation.entities)
			if (robot == null && ref instanceof Tower && ref.type == controller.type)
				robot = (Tower) ref;
		// robot is the first Tower whose type matches the controller's.
		controller.selectTower(robot); // what the select tool does with a robot picked on the map
		// the labour button's right part (the maintenance tab reaches over its left part)
		steps("frames 3; tap ShipButton 28 16");
		assertTrue(printed.toString(), controller.uiManager.screenStack.current instanceof LaborDemolishMenu);
		// Confirms, then lets frames and a wait pass before active2 is read.
		steps("tap LaborDemolishOkItem; frames 30; wait 500; frames 30");
		assertFalse(printed.toString(), robot.active2);
	}

	@Test
	public void aMaterialLinkInASitesDescriptionOpensTheMaterialsHelp() {
		steps("tap TileRowPainter 32 48; tap ConstructionGrid 20 98; tap LinkItem");
		// last() holds only what was printed for the final step, so the help title must appear
		// after the link tap itself.
		assertTrue(printed.toString(), last().contains("\"Lexicon: Com cement\""));
	}
}
