/*
 * Drives in-game tools with scripted taps, drags and pinches on InGameWalk's running game.
 * Afterwards it checks the controller's tool and screens, the world grid, the printed tool text or
 * the map camera's offset. Each test starts from the same freshly entered game.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.firmbuild.AttackTool;
import com.quavezo.ruyudeshuiha.firmbuild.RetractTool;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import com.quavezo.ruyudeshuiha.game.view.MapCamera;

import org.junit.Test;

/** In-game jobs through the start: taps on the tool strip, the build grid, the map and the HUD. */
public class InGameToolsTest extends InGameWalk {

	@Test
	public void aSitePlacedFromTheBuildGridIsBuiltAndTheToolDropsWhenTheGameConfirms() throws Exception {
		// the strip's build tool, the first site of the grid, create, close the grid, a free tile, confirm
		steps("tap TileRowPainter 32 48; tap ConstructionGrid 20 20; tap DetailCloseButton; tap BuildButton; tap 160 323");
		GameController controller = GameClient.instance.transport;
		// The cell is read right after the confirm tap, before the game has built anything on it.
		int cell = controller.placeTool.selectedCell;
		// Speed-up, 60 frames, a wait and 30 more frames give the game thread time to build. After
		// that the cell is taken and the tool has been dropped.
		steps("tap SpeedUpButton; frames 60; wait 500; frames 30");
		assertFalse(printed.toString(), world().grid.isFree(cell));
		assertNull(printed.toString(), controller.currentTool);
	}

	@Test
	public void theBattleCellOfTheStripArmsAttackThenRetractAndTheHelpButtonShowsHelp() {
		GameController controller = GameClient.instance.transport;
		steps("tap TileRowPainter 32 144");
		assertTrue(printed.toString(), controller.currentTool instanceof AttackTool);
		steps("tap 432 462"); // the second cell of the battle row shown above the strip
		assertTrue(printed.toString(), controller.currentTool instanceof RetractTool);
		steps("tap ClearButton");
		assertNotNull(printed.toString(), controller.uiManager.screenStack.current);
	}

	@Test
	public void theBaseWindowStaysOpenUnderItsControlsAndAStorageCellOpensTheBinList() {
		GameController controller = GameClient.instance.transport;
		// After these three taps, both slots[1] and the screen stack's current entry must be set.
		steps("tap CounterWidget; tap PriorityButton; tap StoragePanel 10 10");
		assertNotNull(printed.toString(), controller.uiManager.slots[1]);
		assertNotNull(printed.toString(), controller.uiManager.screenStack.current);
	}

	@Test
	public void elevenDragsBringTheComputersHomeOnScreenWhereTheSelectToolTellsItIsTheOtherSides() {
		steps("tap TileRowPainter 32 16");
		// Eleven drags of 320 pixels to the right each, 3520 pixels in all.
		for (int i = 0; i < 11; i++)
			steps("drag 100 240 420 240");
		steps("tap 373 227"); // the computer's home, tile 10,45
		assertTrue(printed.toString(), last().contains("\"Tool select enemy\""));
	}

	@Test
	public void aPinchOutAndBackInAboutOnePointLeavesTheMapWhereItWas() {
		MapCamera camera = GameClient.instance.handler.objects;
		int x = camera.getOffsetX(), y = camera.getOffsetY();
		// The second pinch swaps the last two numbers of the first, reversing it.
		steps("pinch 400 240 200 120; pinch 400 240 120 200");
		// each step of the pinch moved the map too far, about 40 pixels over the two
		assertEquals(printed.toString(), x, camera.getOffsetX(), 4);
		assertEquals(printed.toString(), y, camera.getOffsetY(), 4);
	}
}
