/*
 * Top-level game view. It draws either the map camera or a plain pattern background, then the HUD
 * container around a GameScreen. Touches go to the HUD first and reach the map only when the HUD
 * declines them. Resizes keep the shared framebuffer texture at least as large as the view, and
 * children are sized only once a simulation exists. blockUntil can hold off all input until a
 * given uptime.
 */
package com.quavezo.ruyudeshuiha.game.view;

import android.os.SystemClock;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.ui.hud.widget.ScaledContainer;
import com.quavezo.ruyudeshuiha.game.view.stats.PopupScreen;

import pka.android.dispatch.CompositeListener;
import pka.android.draw.DrawPipe;
import pka.android.draw.DrawTarget;
import pka.android.input.gesture.GestureTarget;
import pka.android.opengl.texture.FramebufferTexture;
import app.math.MathUtils;
import pka.util.pool.FixedStack;

public final class MapView extends CompositeListener {
	private FireLayer  fireLayer;
	public MapCamera   objects;
	public MapRenderer terrain;
	public GameScreen  screen;
	private ScaledContainer cursor;
	private boolean showMap;
	public long blockUntil;
	/**
	 * Order in the listener stack: fire layer, then map camera, then the HUD container.
	 */
	private DrawTarget[] layers;

	public MapView() {
		showMap     = true;
		terrain     = new MapRenderer();
		objects     = new MapCamera(terrain);
		fireLayer   = new FireLayer(objects);
		screen      = new GameScreen();

		layers = new DrawTarget[] {
			fireLayer,
			objects,
			cursor = new ScaledContainer(screen)
		};
		listeners = new FixedStack(layers, (byte) 0);
	}

	@Override
	public final void setSize(int w, int h) {
		if (RenderState.texture != null) {
			FramebufferTexture texture = RenderState.texture;
			// Grow the framebuffer texture when the view gets larger than it
			if (texture.width < w || texture.height < h) {
				int textureWidth = MathUtils.nextPowerOfTwo(w);
				int textureHeight = MathUtils.nextPowerOfTwo(h);
				texture.width = textureWidth;
				texture.height = textureHeight;
				texture.markDirty();
			}
		}

		// Without a simulation the view's own size is not stored, so layout waits for a later
		// setSize.
		if (GameClient.instance.simulation != null) {
			super.setSize(w, h);
			updateLayout();
		}
	}

	@Override
	public final void render(DrawPipe pipe) {
		if (GameClient.instance.simulation != null) {				
			if (showMap) {
				objects.render(pipe);
			} else {
				pipe.addBlank();
				// A background quad covers the view, with its texture coordinates running to
				// width/64 and height/64.
				pipe.addQuad(RenderState.pattern,
						0.0f, 0.0f, (float) width/64, (float) height/64,
						0,0,  width,0,  width,height,  0,height, -1);
			}

			cursor.render(pipe);
		}
	}

	@Override
	public final boolean handle(final int x, final int y, GestureTarget former) {
		// While uptime is before blockUntil, every touch is refused. The first touch after that
		// clears the field, so the clock is not read again.
		if (blockUntil != 0) {
			if (SystemClock.uptimeMillis() < blockUntil)
				return false;
			blockUntil = 0;
		}

		if (!cursor.handle(x, y, former)) {
			if (showMap) {
				objects.handle(x, y, former);
			}
		}
		return true;
	}

	private void updateLayout() {
		float overlayOffsetX = 0f;

		GameScreen screen = this.screen;
		if ((PopupScreen) screen.slots[1] == null) {
			MessagePanel status = screen.messagePanel;
		}

		// overlayOffsetX is 0 here, so panelWidth is 0 and both layers get the full view size.
		int panelWidth = (int)(overlayOffsetX * cursor.scale);

		fireLayer.setSize(width - panelWidth, height);
		objects.setSize(width - panelWidth, height);
	}

	/**
	 * Reached when a popup opens or closes; it re-runs layout so the fire layer and camera get the
	 * current size.
	 */
	public final void setShowMap(boolean show) {
		showMap = show;
		updateLayout();
	}

}
