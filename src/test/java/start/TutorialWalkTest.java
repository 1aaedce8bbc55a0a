/*
 * Plays the tutorial level from the title screen with scripted taps, drags, keys and frame
 * advances. After each script it checks that the walk logged no errors, and at each milestone it
 * waits until the scene's current tutorial step has the expected class. Every check reads one
 * buffer of printed output, which is also every failure message, so a failing run shows the whole
 * walk. The screen coordinates assume the configured 800x480 landscape screen.
 */
package start;

import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.tutorial.TutorialScene;
import com.quavezo.ruyudeshuiha.tutorial.BuildStep;
import com.quavezo.ruyudeshuiha.tutorial.GateStep;
import com.quavezo.ruyudeshuiha.tutorial.HarvestStep;
import com.quavezo.ruyudeshuiha.tutorial.RoadStep;
import com.quavezo.ruyudeshuiha.tutorial.RoadTutorial;
import com.quavezo.ruyudeshuiha.tutorial.ScoutStep;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tutorial (the first level) through the start: next closes each text, skip shows the step's
 * title again, and the sites, roads and windows that each step asks for lead on to the next step,
 * up to the road lesson.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TutorialWalkTest {
	/**
	 * Everything the walk prints; last() and all failure messages read it.
	 */
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private Walk walk;

	@Test
	public void nextSkipAndEachStepsTaskLeadFromTheBuildStepToTheRoadLesson() throws Exception {
		// Auto-flushing, so the buffer is current whenever an assertion reads it.
		walk = new Walk(new PrintStream(printed, true));
		walk.start();
		try {
			steps("frames 30; tap StartButton; tap LevelSelectListener 90 37; tap PreviewBackButton; tap SlotSelector 100 50;"
					+ " frames 10; wait 500; frames 30; tap TutorialNextButton");
			until(BuildStep.class);
			steps("tap TutorialSkipButton");
			assertTrue(printed.toString(), last().contains("TextLabel [200,238 400x35] \"Tut3 1\""));
			// the strip's build tool, the stone site, a free tile near stone, confirm: each tool step
			// shows its text, which next closes
			steps("tap TutorialNextButton; tap 766 307; tap TutorialNextButton; tap ConstructionGrid 20 20; tap DetailCloseButton;"
					+ " tap TutorialNextButton; tap BuildButton; tap 304 419; tap TutorialNextButton; tap SpeedUpButton");
			until(HarvestStep.class);
			// the road tool, from the road at the base to the stone site, confirm
			steps("frames 10; tap TutorialNextButton; tap 766 339; tap TutorialNextButton; tap 304 291; tap 256 387; tap SpeedUpButton");
			until(RoadStep.class);
			// a cement site and the road to it (back drops the road tool's remembered start); then the
			// gate step: a site's window opened, its text closed; then a maintenance site and its road
			steps("tap TutorialNextButton; tap 766 307; tap ConstructionGrid 20 98; tap DetailCloseButton; tap BuildButton; tap 544 387;"
					+ " tap SpeedUpButton");
			until("\"Tut5 build\""); // shown a little after the site is placed
			steps("tap TutorialNextButton; tap 766 339; key BACK; tap 160 323; tap 448 323; tap SpeedUpButton");
			until(GateStep.class);
			steps("frames 10; tap TutorialNextButton; tap 766 275; tap 304 419; tap TutorialNextButton");
			until(ScoutStep.class);
			// the map dragged up, then the site on the map, for the road to go round
			steps("frames 10; tap TutorialNextButton; tap ScreenBackButton; drag 400 420 400 140; frames 30; tap 766 307;"
					+ " tap ConstructionGrid 137 59; tap DetailCloseButton; tap BuildButton; tap 64 419; tap SpeedUpButton; frames 30; wait 600; frames 30");
			steps("tap 766 339; key BACK; tap 160 61; tap 112 387; tap SpeedUpButton");
			until(RoadTutorial.class);
		} finally {
			// Stops the walk even when a step or an assertion fails.
			walk.stop();
		}
	}

	/**
	 * Waits at most 20 rounds of 30 frames (600 frames) for the scene's tutorial to become an
	 * instance of step, then asserts it. The cast fails if the current transport is not a
	 * TutorialScene.
	 */
	private void until(Class<?> step) {
		for (int i = 0; i < 20 && !step.isInstance(((TutorialScene) GameClient.instance.transport).tutorial); i++)
			steps("frames 30");
		assertTrue(printed.toString(), step.isInstance(((TutorialScene) GameClient.instance.transport).tutorial));
	}

	/**
	 * The same bounded wait, but for text in the latest printed block.
	 */
	private void until(String text) {
		for (int i = 0; i < 20 && !last().contains(text); i++)
			steps("frames 30");
		assertTrue(printed.toString(), last().contains(text));
	}

	/**
	 * The output from the last '== ' marker on. With no marker yet, lastIndexOf gives -1 and
	 * substring throws.
	 */
	private String last() {
		return printed.toString().substring(printed.toString().lastIndexOf("== "));
	}

	/**
	 * Steps are split on ';' and handed on untrimmed. Errors are checked once, after the whole
	 * script, so a failing step is reported only at the script's end.
	 */
	private void steps(String script) {
		for (String step : script.split(";"))
			walk.step(step);
		assertTrue(printed.toString(), walk.errors.isEmpty());
	}
}
