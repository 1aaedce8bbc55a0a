package start;

import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.tutorial.TutorialScene;
import com.quavezo.ruyudeshuiha.tutorial.BuildStep;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tutorial (the first level) through the start: its intro closes and the build step follows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class TutorialWalkTest {
	@Test
	public void closingTheIntroLeadsToTheBuildStep() throws Exception {
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		Walk walk = StartHost.run("frames 30; tap StartButton; tap LevelSelectListener 90 37; tap PreviewBackButton;"
				+ " tap SlotSelector 100 50; frames 10; wait 500; frames 30; key BACK; frames 30; wait 600; frames 30", new PrintStream(printed, true));
		String log = printed.toString();

		assertTrue(log, ((TutorialScene) GameClient.instance.transport).tutorial instanceof BuildStep);
		assertTrue(log, walk.errors.isEmpty());
	}
}
