/*
 * Builds and draws the main menu: five buttons in a column, a smoke layer behind them, and a
 * window stack that hosts the options menu, savegame dialog and popups. setSize parks the column
 * off the right edge, and render slides it in. attach checks heap size and GL renderer and calls
 * the screen's severeFail on failure. Once failed is set, render draws nothing and handle swallows
 * every touch.
 */
package com.quavezo.ruyudeshuiha;

import android.app.ActivityManager;
import android.graphics.Color;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.game.view.SmokeLayer;
import com.quavezo.ruyudeshuiha.menu.OptionsMenu;
import com.quavezo.ruyudeshuiha.menu.ToolWindow;
import com.quavezo.ruyudeshuiha.search.store.SlotStore;

import pka.android.trace.TraceLog;
import pka.android.dispatch.CompositeListener;
import pka.android.draw.DrawPipe;
import pka.android.draw.DrawTarget;
import pka.android.input.gesture.GestureTarget;
import pka.android.render.BaseRenderer;
import pka.android.sprite.Sprite;
import pka.android.a.m.flow.BoxLayout;
import pka.android.lowlevel.DebugLog;
import pka.util.pool.FixedStack;

import app.ui.texture.GameTextures;
import app.ui.texture.MenuTextures;

/**
 * Main Menu.
 */
final class MainMenuScene extends CompositeListener
{
  final MainMenuScreen owner;
  
  /**
   * Set after a severe failure; blocks drawing and input.
   */
  boolean failed = false;
  
  /**
   * Options menu.
   */
  OptionsMenu exitHandler;
  
  /**
   * "Continue" button.
   */
  private MenuButton continueItem;
  
  /**
   * Option buttons.
   */
  private BoxLayout menuList;
  
  /**
   * Select saved-game.
   */
  SavegameMenu savegameMenu;
  
  /**
   * Umbrella window.
   */
  ToolWindow screenStack;
  
  /**
   * Layer drawn behind the menu.
   */
  private SmokeLayer assetCache;
  
  /**
   * Popup shown when {@link MainMenuScreen#restartPending} is set.
   */
  RatingPopup networkStatus;
  
  /**
   * Release news popup.
   */
  Popup newsPanel;
  
  public MainMenuScene(final MainMenuScreen screen)
  {
    super(7);
    this.owner = screen;
    // Options menu shown by the Options button; its dismiss saves the client settings and clears
    // the window stack.
    this.exitHandler = new ScreenResetListener(this);
    this.continueItem = new ContinueButton(this, MainMenuScreen.continueText);
    this.menuList = new BoxLayout(false, 4, new Sprite[] { 
        new StartButton(this, MainMenuScreen.startText), 
        this.continueItem, 
        new MultiplayerButton(this, "Multiplayer"), 
        new OptionsButton(this, MainMenuScreen.optionsText), 
        new ExitButton(this, MainMenuScreen.exitText) });
    this.savegameMenu = new SavegameMenu(this);
    this.screenStack = new ToolWindow();
    this.assetCache = new SmokeLayer();
    this.networkStatus = new RatingPopup(screen.activity, this.screenStack);
    this.newsPanel = new Popup(this.screenStack, GameTextures.newsIcon, TextUtil.resources.getString(R.string.release_news_title), new TextLabel(TextUtil.resources.getString(R.string.release_news), 500));

    // Every button gets the 300-pixel width that render assumes when it computes the slide target;
    // invalidate then lays out the column again with the new widths.
    for (final Sprite item : this.menuList.getChildren())
    {
      item.setWidth(300);
    }
    this.menuList.invalidate();

    // "Continue" is only active if one of the nine savegame files exists
    final SlotStore store = SlotStore.INSTANCE;
    boolean hasSavegame = false;
    for (int slot = 0; slot < 9; slot++)
    {
      // getFileStreamPath resolves the slot's file name inside the app's private files directory;
      // the loop stops at the first file found.
      if (store.context.getFileStreamPath(SlotStore.slotFileName(slot)).exists())
      {
        hasSavegame = true;
        break;
      }
    }
    this.continueItem.setActive(hasSavegame);
    final DrawTarget[] targets = { this.menuList, this.screenStack };
    // The smoke layer is not among the composite's listeners, which is why render draws it by hand
    // before the background.
    this.listeners = new FixedStack(targets, (byte)0);
  }
  
  /**
   * Render menu.
   */
  @Override
  public final void render(final DrawPipe pipe)
  {
    if (!this.failed)
    {
      this.assetCache.render(pipe);
      pipe.addSubtexture(MenuTextures.background, 0, 0, Color.WHITE);
      pipe.addSubtexture(MenuTextures.logo, 340, 280, Color.WHITE);
      if (MainMenuScreen.debugOverlay)
      {
        GameTextures.pageAtlas1.drawRightAligned(pipe, this.width - 20, 10, MainMenuScreen.updateAvailText);
      }
      // slide the buttons in from the right edge
      final int targetX = this.width - 300 - 20;
      // Each frame closes a tenth of the remaining gap. With width 1280 the target is 960, so
      // offset 1280 moves to 1248. Once the gap is under 10, the int cast still moves it one pixel
      // per frame until it stops at the target.
      if (this.menuList.offsetX > targetX)
      {
        final int distance = this.menuList.offsetX - targetX;
        this.menuList.setOffsetX((int)(this.menuList.offsetX - distance * 0.1));
      }
      super.render(pipe);
    }
  }
  
  /**
   * Check the hardware requirements.
   */
  @Override
  public final void attach(final BaseRenderer engine)
  {
    super.attach(engine);
    // touches the game client before the hardware check
    final GameClient client = GameClient.instance;
    // getMemoryClass reports the per-app heap limit in megabytes, so a limit below 24 MB fails the
    // check, as does a renderer string containing PixelFlinger.
    final int memoryClass = ((ActivityManager)engine.activity.getSystemService("activity")).getMemoryClass();
    if (memoryClass < 24L || engine.glInfo.contains("PixelFlinger"))
    {
      final String details = "heap=" + memoryClass + " gl=" + engine.glInfo;
      DebugLog.logWarn("HWReqFail " + details);
      TraceLog.instance.writeEventPair("HWReqFail", "hw", details);
      // severeFail sets failed on this scene, shows the message and schedules the app to finish.
      this.owner.severeFail(MainMenuScreen.hardwareFailText);
    }
    else
    {
      TraceLog.instance.writeEventParam("Menu", engine.glInfo);
    }

  }
  
  /**
   * Prevent all clicks if error detected.
   */
  @Override
  public final boolean handle(final int x, final int y, final GestureTarget target)
  {
    // Returning true marks the touch as handled, so no button or window reacts while the failure
    // state lasts.
    if (this.failed)
    {
      return true;
    }
    return super.handle(x, y, target);
  }
  
  @Override
  public final void setSize(final int width, final int height)
  {
    super.setSize(width, height);
    // The column starts at x = width, just off the right edge, with its bottom 20 pixels above the
    // screen bottom; render then slides it in.
    this.menuList.setOffset(width, height - this.menuList.getHeight() - 20);
    this.assetCache.setSize(width, height);
    TraceLog.instance.writeEventParam("Reshape", "" + width + "x" + height);
  }
}
