/*
 * Turns its command-line arguments into a step script, runs StartHost through JUnit with the
 * script in a system property, prints any failures, and exits 0 on success or 1 on failure.
 */
package start;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: runs RoboticPlanetActivity under Robolectric through StartHost. Its arguments are a
 * script file, or the steps themselves (separated by ';'). Run it in its own JVM with
 * -Djava.library.path pointing at libandll and -Drobolectric.usePreinstrumentedJars=false (see the
 * README).
 */
public final class Start {
	private Start() {
	}

	public static void main(String[] args) throws Exception {
		String steps = String.join(" ", args);
		Path file = Paths.get(steps);
		// Only a single argument naming an existing file is read as a script; otherwise the
		// arguments joined with spaces are the steps.
		if (args.length == 1 && Files.isRegularFile(file))
			steps = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		System.setProperty("start.steps", steps);
		// JUnit is run in-process so that Robolectric's runner hosts the walk.
		Result result = JUnitCore.runClasses(StartHost.class);
		for (Failure failure : result.getFailures())
			// a step that cannot run (a bad line, a widget not on screen) needs no stack trace
			System.err.println(failure.getException() instanceof IllegalArgumentException
					? "start: " + failure.getMessage() : failure.getTrace());
		// The exit code lets scripts such as the two-player run tell whether the walk failed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
