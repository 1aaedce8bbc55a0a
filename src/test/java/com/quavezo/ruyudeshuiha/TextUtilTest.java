/*
 * Checks TextUtil.formatString against the app's real string resources: numbered placeholders are
 * filled by the arguments in order, and a placeholder without an argument stays as written.
 */
package com.quavezo.ruyudeshuiha;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextUtilTest {
  @Test
  public void formatStringFillsTheNumberedSlotsAndLeavesMissingOnes() {
    // formatString reads through this static field, so it must be set before the first call.
    TextUtil.resources = RuntimeEnvironment.getApplication().getResources();
    // "Low storage of {1}: less than {2} left."
    assertEquals("Low storage of Wood: less than 5 left.",
        TextUtil.formatString(R.string.hint_lowstorage, "Wood", "5"));
    assertEquals("Low storage of Wood: less than {2} left.",
        TextUtil.formatString(R.string.hint_lowstorage, "Wood"));
  }
}
