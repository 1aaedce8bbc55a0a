/*
 * Scene that hosts the main menu. accept loads menu and interface textures and sounds, creates the
 * menu scene, and wraps it in a ScaledContainer and a GestureState; createView and
 * createGestureState return those. It then shows the news or rating popups when due. preload
 * decides framebuffer support from the GL renderer. The screen filters its own key events.
 * severeFail blocks the menu, shows a toast and finishes after a delay, and a Menu-Back-Menu key
 * sequence lifts the block.
 */
package com.quavezo.ruyudeshuiha;

import android.os.Build;

import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.view.RenderState;
import com.quavezo.ruyudeshuiha.game.view.SoundEffects;
import com.quavezo.ruyudeshuiha.ui.hud.widget.ScaledContainer;

import javax.microedition.khronos.opengles.GL10;

import pka.android.trace.TraceLog;
import pka.android.draw.DrawTarget;
import pka.android.events.Updatable;
import pka.android.input.EventFilter;
import pka.android.input.GestureState;
import pka.android.input.KeyEventData;
import pka.android.render.BaseRenderer;
import pka.android.scene.Scene;
import pka.android.lowlevel.DebugLog;
import pka.android.opengl.texture.FramebufferTexture;
import pka.android.opengl.texture.NinePatch;

import app.ui.texture.GameTextures;
import app.ui.texture.MenuTextures;

public final class MainMenuScreen extends Scene implements EventFilter
{
  /**
   * Draws {@link #updateAvailText} on the menu.
   */
  public static boolean debugOverlay;
  
  static final String hardwareFailText = TextUtil.resources.getString(R.string.menu_hardware_req_fail);
  
  /**
   * Label of the start button.
   */
  static final String startText = TextUtil.resources.getString(R.string.menu_start);
  
  /**
   * Label of the exit button.
   */
  static final String exitText = TextUtil.resources.getString(R.string.menu_exit);
  
  /**
   * Label of the options button.
   */
  static final String optionsText = TextUtil.resources.getString(R.string.menu_options);
  
  /**
   * Label of the continue button.
   */
  static final String continueText = TextUtil.resources.getString(R.string.menu_continue);
  
  /**
   * Title of the savegame selection.
   */
  static final String loadText = TextUtil.resources.getString(R.string.savegame_load_select);
  
  /**
   * Update notice text.
   */
  public static final String updateAvailText = TextUtil.resources.getString(R.string.menu_update_avail);
  
  /**
   * Shared nine-patch used as the background of every ToggleButton.
   */
  static NinePatch backgroundTexture = new NinePatch(MenuTextures.buttonFrame);
  
  /**
   * accept shows the scene's rating popup once when this is set and then clears it.
   */
  public static boolean restartPending = false;
  
  /**
   * Menu content.
   */
  MainMenuScene scene;
  
  /**
   * UI manager. Handles touch routing.
   */
  private ScaledContainer uiHandler;
  
  /**
   * State-machine.
   */
  private GestureState gestureState;
  
  /**
   * Did already init.
   * Used to detect first launch.
   */
  private boolean initialized;
  
  /**
   * Progress of the menu-back-menu key sequence that dismisses the failure screen.
   */
  private int backPresses = 0;
  
  RoboticPlanetActivity activity;
  
  /**
   * Shows an error, blocks the menu and closes the activity after 15 seconds.
   */
  void severeFail(final String message)
  {
    DebugLog.logWarn("severeFail:" + message);
    // The scene exists only after accept; without it, the toast and delayed finish still run.
    if (this.scene != null)
    {
      this.scene.failed = true;
    }
    // Android toasts must be shown from the UI thread, so the toast is posted there.
    this.activity.runOnUiThread(new ErrorToastRunnable(this, message));
    this.renderer.activity.handler.postDelayed(new FinishRunnable(this), 15000L);
  }
 
  public MainMenuScreen(final RoboticPlanetActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Load the menu and user interface textures.
   */
  private void loadUi()
  {
    MenuTextures.loadMenu(this.texturePool);
    GameTextures.loadTextures(this.texturePool, "gfx/UserInterface");
  }
  
  @Override
  public final void accept(final BaseRenderer engine)
  {
    super.accept(engine);
    loadUi();
    this.scene = new MainMenuScene(this);
    // createView and createGestureState return these fields, which stay null until accept has run.
    this.uiHandler = new ScaledContainer(this.scene);
    this.gestureState = new GestureState(this.uiHandler);
    SoundEffects.registerMenuSounds(this.soundBatch);
    this.soundBatch.loadAll();
    // Guards the first accept of this instance. A stored difficulty other than 2 is set to 2,
    // saved, and triggers the news popup, so the popup appears only while the saved value differs.
    if (!this.initialized)
    {
      this.initialized = true;
      if (ClientSettings.instance.difficulty != 2)
      {
        ClientSettings.instance.difficulty = 2;
        ClientSettings.instance.save();
        this.scene.newsPanel.show();
      }
    }
    if (restartPending)
    {
      this.scene.networkStatus.show();
      restartPending = false;
    }
  }
  
  @Override
  public final DrawTarget createView()
  {
    return this.uiHandler;
  }
  
  @Override
  public final Updatable createUpdater()
  {
    return null;
  }
  
  /**
   * Screen is {@link EventFilter} itself.
   */
  @Override
  public final EventFilter createEventFilter()
  {
    return this;
  }
  
  @Override
  public final GestureState createGestureState()
  {
    return this.gestureState;
  }
  
  /**
   * Determine renderer capabilities, especially framebuffer support.
   */
  @Override
  public final void preload(final GL10 gl)
  {
    final String glRenderer = gl.glGetString(GL10.GL_RENDERER);
    boolean supported;
    // Framebuffers count as unsupported on listed device models and GPU renderer strings; only
    // otherwise is generateTextureId tried, and its result decides.
    if (!(Build.MODEL.equals("GT-P1000") || Build.MODEL.equals("enspert_e201") || glRenderer.contains("Mali-400") || glRenderer.contains("GC860")) && FramebufferTexture.generateTextureId(gl))
    {
      supported = true;
    }
    else
    {
      supported = false;
    }
    RenderState.dirty = supported;
    if (!supported)
    {
      TraceLog.instance.writeEventParam("HW", "Framebuffer object not supported");
    }
    super.preload(gl);
  }
  
  /**
   * Key handling.
   */
  @Override
  public final boolean accept(final KeyEventData event)
  {
    // Codes are Android KeyEvent constants: 4 Back, 82 Menu, 24 and 25 volume up and down, 46 the
    // R key.
    switch (event.keyCode)
    {
    case 4:
      // Back closes the top window first, even while failed.
      this.scene.screenStack.goBack();
      if (this.scene.failed)
      {
        // Unlock sequence while failed: Menu moves backPresses from 0 to 1, Back from 1 to 2, and
        // Menu from 2 to 3, which clears failed. A Back at any other step finishes the activity.
        if (this.backPresses == 1)
        {
          this.backPresses += 1;
          break;
        }
        this.activity.finish();
      }
      break;
    case 82:
      if (this.scene.failed)
      {
        if (this.backPresses == 0 || this.backPresses == 2)
          {
            this.backPresses += 1;
            if (this.backPresses == 3)
            {
              this.scene.failed = false;
            }
          }
        else
          {
            // A Menu press when backPresses is neither 0 nor 2 finishes the activity.
            this.activity.finish();
          }
      }
      else
      {
        break;
      }
      break;
    case 24:
      // Volume keys pass plus or minus 0.1 to GameClient.accumulateTime.
      GameClient.instance.accumulateTime(0.1f);
      break;
    case 25:
      GameClient.instance.accumulateTime(-0.1f);
      break;
    case 46:
      // R empties the texture pool and reloads the menu textures.
      this.texturePool.textures.clear();
      loadUi();
      break;
    }

    // Every key is reported as consumed, including codes not handled above.
    return true;
  }
}
