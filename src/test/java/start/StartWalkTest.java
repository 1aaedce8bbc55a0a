/*
 * Runs the example walk script read from src/tools/walk.txt through StartHost.run and checks where
 * it ends. The end state must be a GameScreen scene, no collected errors, an activity that is not
 * finishing, and at least one CityPlanner opponent that has ticked. The reflective read helper
 * reaches private fields declared anywhere up the class chain.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.ai.CityPlanner;
import com.quavezo.ruyudeshuiha.engine.runner.ThreadedSimulation;
import com.quavezo.ruyudeshuiha.player.Player;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The README's example walk: main menu, Start, a level, a slot, and the game running frames. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartWalkTest {
	@Test
	public void exampleWalksIntoAGameThatTheComputerOpponentPlays() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The path is relative to the working directory the tests run in.
		String script = new String(Files.readAllBytes(Paths.get("src/tools/walk.txt")), StandardCharsets.UTF_8);
		Walk walk = StartHost.run(script, new PrintStream(printed, true));
		String log = printed.toString();

		// Compares the scene by its simple class name, with the log attached to every failure.
		assertEquals(log, "GameScreen", walk.scene().getClass().getSimpleName());
		assertTrue(log, walk.errors.isEmpty());
		assertFalse(log, walk.activity.isFinishing());
		int opponents = 0;
		ThreadedSimulation game = (ThreadedSimulation) read(walk.activity.stage, "gameSession");
		for (Player player : game.world.cells) {
			// Only CityPlanner players count as computer opponents, and at least one must exist.
			if (player instanceof CityPlanner) {
				opponents++;
				// each wake-up of the planner that gets to act counts one
				assertTrue(log, (Integer) read(player, "tickCount") > 0);
			}
		}
		assertTrue(log, opponents > 0);
	}

	/**
	 * Walks from the target's class up through its superclasses, because getDeclaredField sees
	 * only fields declared on one class. Once the class that has no superclass still lacks the
	 * field, the NoSuchFieldException is thrown.
	 */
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
