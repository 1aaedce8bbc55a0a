package start;

import java.io.IOException;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import outside.OutsideServices;

/**
 * Robolectric runs only inside its JUnit runner, so the start's one run is this host class's one
 * method: a phone-sized landscape screen, the outside services stood in on this machine, then the
 * steps of the script that Start hands on in the system property "start.steps".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartHost {
	@Test
	public void walk() throws IOException {
		// An unset property gives an empty script, which only starts and stops the activity.
		run(System.getProperty("start.steps", ""), System.out);
	}

	/** Runs the steps, one a line or separated by ';' ('#' starts a comment), and returns the walk. */
	public static Walk run(String steps, PrintStream out) throws IOException {
		OutsideServices services = services();
		services.pointJvmHere();
		Walk walk = new Walk(out);
		try {
			walk.start();
			// Comments are cut from each line before it is split on ';', so a ';' after '#' does
			// not start a step.
			for (String line : steps.split("\n"))
				for (String step : line.replaceAll("#.*", "").split(";"))
					if (!step.trim().isEmpty())
						walk.step(step);
			return walk;
		} finally {
			// Runs even when a step throws, so the services' summary is printed for failed walks
			// too.
			walk.stop();
			services.stop();
			out.println("outside services (stood in): " + services.versionQueries.size() + " version queries, "
					+ services.uploads.size() + " uploads");
			for (String upload : services.uploads)
				out.println("  upload of " + upload.length() + " bytes" + (upload.contains("\u001f\u008b\b") ? ", gzipped (a trace log)" : ""));
		}
	}

	/** On port 80 where it can be, as the log uploader's plain socket needs. */
	private static OutsideServices services() throws IOException {
		try {
			// Binding port 80 can fail without privileges; the fallback passes 0 instead.
			return new OutsideServices(80);
		} catch (IOException e) {
			return new OutsideServices(0);
		}
	}
}
