/*
 * Base scene for menu screens. It loads menu sounds when attached to a renderer, offers a tiled
 * background, and turns a draw target into the view and gesture state the renderer asks for. It is
 * its own key filter, so back, volume up and volume down all pass through accept. Back goes to the
 * parent scene, or to the activity's main menu when no parent is set.
 */
package com.quavezo.ruyudeshuiha;

import android.view.KeyEvent;

import javax.microedition.khronos.opengles.GL10;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.view.SoundEffects;
import com.quavezo.ruyudeshuiha.ui.hud.widget.ScaledContainer;

import pka.android.draw.DrawTarget;
import pka.android.input.EventFilter;
import pka.android.input.GestureState;
import pka.android.input.KeyEventData;
import pka.android.render.BaseRenderer;
import pka.android.scene.Scene;
import pka.android.sprite.TextureSprite;
import pka.android.ui.text.TextBlock;
import pka.android.opengl.texture.AssetTexture;

public class MainScreen extends Scene implements EventFilter {
	public final RoboticPlanetActivity activity;
	Scene parentScene;
	private AssetTexture backgroundTexture;
	private ScaledContainer inputHandler;
	private GestureState stage;
	
	public MainScreen(RoboticPlanetActivity activity) {
		super();
		
		this.activity = activity;
	}
	
	@Override
	public void accept(BaseRenderer renderer) {
		// The base scene is set up first, and then menu sounds are registered into its soundBatch
		// and loaded.
		super.accept(renderer);
		
		SoundEffects.registerMenuSounds(this.soundBatch);
		this.soundBatch.loadAll();
	}
	
	protected final void loadBackground() {
		this.backgroundTexture = new AssetTexture(
				"gfx/Pattern4.png", 32, 32,
				GL10.GL_LINEAR, GL10.GL_LINEAR,
				GL10.GL_REPEAT, GL10.GL_REPEAT);
		// The texture takes the pool's context and joins the pool; createBackground asserts that
		// this has already run.
		this.backgroundTexture.context = this.texturePool.context;
		this.texturePool.add(this.backgroundTexture);
	}
	
	protected final TextureSprite createBackground() {
		assert(this.backgroundTexture != null);
		
		TextureSprite background = new TextureSprite(this.backgroundTexture);
		// Tints the repeating pattern a dark gray.
		background.setVisibility(0xFF404040);
		return background;
	}
	
	public static TextBlock createLabel(String text) {
		TextBlock label = new TextBlock(text, GameTextures.textFont);
		label.offsetX7 = 10;
		return label;
	}
	
	/**
	 * Must run before createGestureState() or createView(); until then both return null.
	 */
	protected final void setContent(DrawTarget target) {
		this.inputHandler = new ScaledContainer(target);
		this.stage = new GestureState(this.inputHandler);
	}
	
	@Override
	public final GestureState createGestureState() {
		return this.stage;
	}
	
	@Override
	public final EventFilter createEventFilter() {
		return this;
	}
	
	@Override
	public boolean accept(KeyEventData event) {
		// Every key is consumed, since true is returned for all codes; the volume keys move the
		// client's accumulated time by 0.1 up or down.
		switch (event.keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.onBackPressed();
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			GameClient.instance.accumulateTime(0.1f);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			GameClient.instance.accumulateTime(-0.1f);
			break;
		default:
			break;
		}
		return true;
	}
	
	@Override
	public final DrawTarget createView() {
		return this.inputHandler;
	}
	
	protected void onBackPressed() {
		this.returnToPrevious();
	}
	
	public void returnToPrevious() {
		// Falls back to the activity's main menu when parentScene was never set.
		this.renderer.setScene(this.parentScene == null ? this.activity.mainMenu : this.parentScene);
	}
}
