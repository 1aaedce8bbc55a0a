/*
 * Lays out the same word with and without a leading ~, at a width that fits exactly the word plus
 * the inline node's width, and requires both labels to be equally tall.
 */
package pka.android.a.m.text;

import static org.junit.Assert.assertEquals;

import com.quavezo.ruyudeshuiha.TextLabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.texture.GameTextures;
import pka.android.opengl.texture.TexturePool;

@RunWith(RobolectricTestRunner.class)
public class RichTextViewTest {

	@Test
	public void aWordThatFitsBesideTheLineStartIconStaysOnTheFirstLine() {
		// The UI textures are loaded first, so the font and the inline node report real sizes.
		GameTextures.loadTextures(new TexturePool(RuntimeEnvironment.getApplication()), "gfx/UserInterface");
		int indent = new TextLabel().inlineNode.getWidth();
		int width = GameTextures.textFont.measureString("Cement") + indent;
		// the icon's indent was taken off the line twice, so the word went to the next line (or, before a line
		// break, to every next line, and the layout never ended)
		assertEquals(new TextLabel("Cement", width).getHeight(), new TextLabel("~ Cement", width).getHeight());
	}
}
