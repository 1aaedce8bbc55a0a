package com.quavezo.ruyudeshuiha.ui.hud.widget;

import static org.junit.Assert.assertEquals;

import com.quavezo.ruyudeshuiha.game.view.ThemeColors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.texture.GameTextures;
import pka.android.draw.DrawPipe;
import pka.android.opengl.texture.TexturePool;

@RunWith(RobolectricTestRunner.class)
public class NinePatchIconTest {

	@Test
	public void theIconIsDrawnInTheMiddleOfTheComponentWhereverItStands() {
		GameTextures.loadTextures(new TexturePool(RuntimeEnvironment.getApplication()), "gfx/UserInterface");
		// the help panel's icon box, as a layout places it beside a taller text
		NinePatchIcon panel = new NinePatchIcon(ThemeColors.iconWood);
		panel.setIcon(GameTextures.sprite148);
		panel.setCellSize(8);
		panel.setOffset(100, 50);
		DrawPipe pipe = new DrawPipe(100, 10);
		panel.render(pipe);
		// the icon is the last entry drawn: handle, x, y, colour
		assertEquals(100 + (panel.getWidth() - GameTextures.sprite148.texX) / 2, pipe.buffer[pipe.vertexCount - 3]);
		assertEquals(50 + (panel.getHeight() - GameTextures.sprite148.texY) / 2, pipe.buffer[pipe.vertexCount - 2]);
	}
}
