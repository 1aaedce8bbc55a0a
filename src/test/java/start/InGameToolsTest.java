package start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.engine.runner.ThreadedSimulation;
import com.quavezo.ruyudeshuiha.firmbuild.AttackTool;
import com.quavezo.ruyudeshuiha.firmbuild.RetractTool;
import com.quavezo.ruyudeshuiha.game.model.control.GameController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** In-game jobs through the start: taps on the tool strip, the build grid, the map and the HUD. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class InGameToolsTest {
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
	public void aSitePlacedFromTheBuildGridIsBuiltAndTheToolDropsWhenTheGameConfirms() throws Exception {
		// the strip's build tool, the first site of the grid, create, close the grid, a free tile, confirm
		steps("tap TileRowPainter 32 48; tap ConstructionGrid 20 20; tap DetailCloseButton; tap BuildButton; tap 160 80");
		GameController controller = GameClient.instance.transport;
		int cell = controller.placeTool.selectedCell;
		steps("tap SpeedUpButton; frames 60; wait 500; frames 30");
		ThreadedSimulation game = (ThreadedSimulation) read(walk.activity.stage, "gameSession");
		assertFalse(printed.toString(), game.world.grid.isFree(cell));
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
		steps("tap CounterWidget; tap PriorityButton; tap StoragePanel 10 10");
		assertNotNull(printed.toString(), controller.uiManager.slots[1]);
		assertNotNull(printed.toString(), controller.uiManager.screenStack.current);
	}

	private void steps(String script) {
		for (String step : script.split(";"))
			walk.step(step);
		assertTrue(printed.toString(), walk.errors.isEmpty());
	}

	private static Object read(Object target, String name) throws ReflectiveOperationException {
		for (Class<?> c = target.getClass();; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null)
					throw e;
			}
		}
	}
}
