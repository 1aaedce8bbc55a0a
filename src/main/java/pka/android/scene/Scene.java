/*
 * Base for a unit of the screen that a BaseRenderer drives. accept binds the renderer and creates
 * the scene's own texture pool and sound batch; subclasses supply the event filter, gesture state
 * and view. The GL methods walk the pool's textures: preload reallocates each one, loadTextures
 * updates those marked dirty, and destroy releases them. destroy also lowers each sound's
 * reference count, unloads sounds that reach zero and then drops the pool and batch, so accept
 * must run again before the scene is reused. pause and resume switch the shared sound pool off and
 * on.
 */
package pka.android.scene;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import pka.android.bluetooth.GameActivity;
import pka.android.draw.DrawTarget;
import pka.android.events.Updatable;
import pka.android.input.EventFilter;
import pka.android.input.GestureState;
import pka.android.render.BaseRenderer;
import pka.android.render.GlState;
import pka.android.sound.Sound;
import pka.android.sound.SoundBatch;
import pka.android.sound.SoundManager;
import pka.android.opengl.texture.GlTexture;
import pka.android.opengl.texture.TexturePool;

public abstract class Scene {
	public BaseRenderer renderer;
	protected SoundBatch soundBatch;
	protected TexturePool texturePool;

	public Updatable createUpdater() {
		return null;
	}

	public void accept(BaseRenderer renderer) {
		this.renderer = renderer;
		texturePool = new TexturePool(renderer.activity);
		soundBatch = new SoundBatch();
	}

	public void reset() {
	}

	public void preload(GL10 gl) {
		TexturePool pool = texturePool;
		// Reads the backing array directly, bounds the loop by size and skips null slots.
		GlTexture[] textures = (GlTexture[]) pool.textures.elements;
		int size = pool.textures.size();
		for (int i = 0; i < size; i++) {
			GlTexture texture = textures[i];
			if (texture != null) {
				texture.reallocate(gl);
			}
		}
	}

	public final void loadTextures(GL10 gl) {
		TexturePool pool = texturePool;
		GlTexture[] textures = (GlTexture[]) pool.textures.elements;
		int size = pool.textures.size();
		for (int i = 0; i < size; i++) {
			GlTexture texture = textures[i];
			if (texture != null) {
				texture.updateIfDirty(gl);
			}
		}
	}

	public void destroy(GL10 gl) {
		TexturePool pool = texturePool;
		GlTexture[] textures = (GlTexture[]) pool.textures.elements;
		int size = pool.textures.size();
		for (int i = 0; i < size; i++) {
			GlTexture texture = textures[i];
			if (texture != null) {
				texture.release(gl);
			}
		}
		// drop this scene's references; unload sounds that are no longer used
		for (Sound sound : (ArrayList<Sound>) soundBatch.sounds) {
			// Sounds can be held by several scenes, and only the last holder unloads one; for
			// example, refCount 2 drops to 1 and the sound stays loaded.
			if (--sound.refCount == 0) {
				SoundManager manager = sound.manager;
				int soundId = sound.soundId;
				// When audioBugDevice is set the sound pool is left alone, but the sound still
				// loses its manager.
				if (!manager.audioBugDevice)
					manager.soundPool.unload(soundId);
				sound.manager = null;
			}
		}
		// After this, getTextures returns null, and pause needs accept to run again first.
		texturePool = null;
		soundBatch = null;
	}

	public void clearScreen(GL10 gl, GlState glState) {
		glState.setBlend(true);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	}

	public final TexturePool getTextures() {
		return texturePool;
	}

	public final GameActivity getRenderSettings() {
		return renderer.activity;
	}

	public final BaseRenderer getEngine() {
		return renderer;
	}

	public void pause() {
		SoundManager sm = SoundManager.instance;
		if (!sm.audioBugDevice)
			sm.soundPool.autoPause();
		// Marks every texture so that the next loadTextures pass treats it as needing an update.
		texturePool.markAllDirty();
	}

	public void resume() {
		SoundManager sm = SoundManager.instance;
		if (!sm.audioBugDevice)
			sm.soundPool.autoResume();
	}

	public abstract EventFilter createEventFilter();

	public abstract GestureState createGestureState();

	public abstract DrawTarget createView();

}
