package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.engine.runner.ThreadedSimulation;
import com.quavezo.ruyudeshuiha.firm.FirmRef;
import com.quavezo.ruyudeshuiha.firm.Tower;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;
import com.quavezo.ruyudeshuiha.menu.DemolishMenu;
import com.quavezo.ruyudeshuiha.menu.LaborDemolishMenu;
import com.quavezo.ruyudeshuiha.player.Player;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The demolish confirmations of a building and of a robot, and a help link, through the start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class ConfirmAndHelpWalkTest {
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private Walk walk;

	@Before
	public void intoTheGame() {
		walk = new Walk(new PrintStream(printed, true));
		walk.start();
		steps("frames 30; tap StartButton; tap LevelSelectListener 276 37; tap PreviewBackButton; tap SlotSelector 100 50; frames 10; wait 500; frames 10");
	}

	@After
	public void stop() {
		walk.stop();
	}

	@Test
	public void aSiteDemolishedThroughItsConfirmationLeavesThePlayer() throws ReflectiveOperationException {
		// a stone site from the build grid, then the select tool on it opens its window
		steps("tap TileRowPainter 32 48; tap ConstructionGrid 20 20; tap DetailCloseButton; tap BuildButton; tap 160 80;"
				+ " tap SpeedUpButton; frames 60; wait 500; frames 30; tap TileRowPainter 32 16; tap 160 80");
		Field session = walk.activity.stage.getClass().getDeclaredField("gameSession");
		session.setAccessible(true);
		Player player = ((ThreadedSimulation) session.get(walk.activity.stage)).world.cells[1];
		int units = player.unitTable.count;
		steps("tap PlaceTaskButton");
		assertTrue(printed.toString(), GameClient.instance.transport.uiManager.screenStack.current instanceof DemolishMenu);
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
		controller.selectTower(robot); // what the select tool does with a robot picked on the map
		// the labour button's right part (the maintenance tab reaches over its left part)
		steps("frames 3; tap ShipButton 28 16");
		assertTrue(printed.toString(), controller.uiManager.screenStack.current instanceof LaborDemolishMenu);
		steps("tap LaborDemolishOkItem; frames 30; wait 500; frames 30");
		assertFalse(printed.toString(), robot.active2);
	}

	@Test
	public void aMaterialLinkInASitesDescriptionOpensTheMaterialsHelp() {
		steps("tap TileRowPainter 32 48; tap ConstructionGrid 20 98; tap LinkItem");
		String last = printed.toString().substring(printed.toString().lastIndexOf("== "));
		assertTrue(printed.toString(), last.contains("\"Lexicon: Com cement\""));
	}

	private void steps(String script) {
		for (String step : script.split(";"))
			walk.step(step);
		assertTrue(printed.toString(), walk.errors.isEmpty());
	}
}
