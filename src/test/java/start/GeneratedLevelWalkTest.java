package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The level generator through the start: Generate, the preview of the new level, a slot, the game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GeneratedLevelWalkTest {
	@Test
	public void generateLeadsThroughThePreviewIntoAGameOnTheGeneratedLevel() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Walk walk = StartHost.run("frames 30; tap StartButton; tap GenerateLevelButton; tap GenerateButton; frames 10;"
				+ " tap PreviewBackButton; tap SlotSelector 100 50; frames 10; wait 500; frames 30", new PrintStream(printed, true));
		String log = printed.toString();

		assertTrue(log, log.contains("\"Levelgenerate gen level\""));
		assertEquals(log, "GameScreen", walk.scene().getClass().getSimpleName());
		assertTrue(log, walk.errors.isEmpty());
	}
}
