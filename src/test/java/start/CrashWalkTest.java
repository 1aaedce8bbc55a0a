/*
 * Sends SIGABRT through the walk's signal step and checks that the activity started in response is
 * CrashActivity, carrying the signal number in its SIGNAL extra.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quavezo.ruyudeshuiha.CrashActivity;

import org.junit.Test;

/** A fatal signal in a game: libandll's handler reports it, and the program opens its crash screen. */
public class CrashWalkTest extends InGameWalk {
	@Test
	public void abortSignalOpensTheCrashScreenWithTheSignal() {
		walk.step("signal ABRT");
		// walk.started is the activity the walk saw started. getIntExtra falls back to 0, so a
		// missing extra fails the check as well.
		assertTrue(printed.toString(), walk.started instanceof CrashActivity);
		// SIGABRT is 6 on Linux, x86 and Arm alike
		assertEquals(printed.toString(), 6, walk.started.getIntent().getIntExtra("SIGNAL", 0));
	}
}
