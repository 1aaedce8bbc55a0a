/*
 * Checks through the walk that, once a home's data has arrived, its window lays out the workload
 * and shield controls 4 pixels apart vertically.
 */
package start;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A building's window through the start: its row is laid out again when the building's data arrives. */
public class BuildingWindowWalkTest extends InGameWalk {

	@Test
	public void theWorkloadAndShieldPanelsStand4PixelsApartOnceTheDataArrives() {
		// the select tool on the home; the workload panel shows once the home's data has arrived
		steps("tap TileRowPainter 32 16; tap 400 227");
		// Runs up to 60 rounds of 5 frames, stopping as soon as the printed output names
		// WorkloadButton.
		for (int i = 0; i < 60 && !printed.toString().contains("WorkloadButton"); i++)
			steps("frames 5");
		Walk.Widget workload = walk.find("WorkloadButton"), shield = walk.find("ShieldSwitch");
		// The shield's top must equal the workload's bottom plus 4. The printed log serves as the
		// failure message.
		assertEquals(printed.toString(), workload.y + workload.height + 4, shield.y);
	}
}
