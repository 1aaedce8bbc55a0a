/*
 * Base of the walk tests. Each test gets a fresh Walk that prints into a byte buffer; it is driven
 * into a running game before the test and stopped after it. steps runs a semicolon-separated
 * script and fails, with the whole printout as message, if the walk collected errors. last and
 * world give subclasses the latest step's printout and the running Simulation.
 */
package start;

import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.engine.Simulation;
import com.quavezo.ruyudeshuiha.engine.runner.ThreadedSimulation;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The walk tests' game: the start, then Start, the second level, the first slot, a running game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class InGameWalk {
	protected final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	protected Walk walk;

	@Before
	public void intoTheGame() {
		// Autoflush keeps the buffer current after each println, so the printout can be read
		// between steps.
		walk = new Walk(new PrintStream(printed, true));
		walk.start();
		steps("frames 30; tap StartButton; tap LevelSelectListener 276 37; tap PreviewBackButton; tap SlotSelector 100 50; frames 10; wait 500; frames 10");
	}

	@After
	public void stop() {
		walk.stop();
	}

	/** Runs the steps; none may end with an error that the renderer's frame caught. */
	protected void steps(String script) {
		// Splits on ';' only, so each step keeps any spaces around it.
		for (String step : script.split(";"))
			walk.step(step);
		// Errors are checked once, after the whole script, not after each step.
		assertTrue(printed.toString(), walk.errors.isEmpty());
	}

	/** What the start printed for the last step. */
	protected String last() {
		// Cuts from the last "== " marker. If none was printed, lastIndexOf gives -1 and substring
		// throws.
		return printed.toString().substring(printed.toString().lastIndexOf("== "));
	}

	/** The simulation that the game runs (the activity's stage holds it). */
	protected Simulation world() throws ReflectiveOperationException {
		// getDeclaredField looks only at the stage's own class, not its superclasses, unlike
		// StartWalkTest.read.
		Field session = walk.activity.stage.getClass().getDeclaredField("gameSession");
		session.setAccessible(true);
		return ((ThreadedSimulation) session.get(walk.activity.stage)).world;
	}
}
