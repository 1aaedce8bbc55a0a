/*
 * On accept it logs an event, loads the menu textures and background, and shows a new
 * LevelSelectStage. When the list reports a level, onLevelReady loads it, hands it to the
 * activity's shared LevelPreviewScreen with this screen as parent, and switches to that scene; a
 * null item does nothing.
 */
package com.quavezo.ruyudeshuiha;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import app.ui.texture.GameTextures;
import app.ui.texture.MenuTextures;

import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.c.level.LevelData;
import com.quavezo.ruyudeshuiha.c.level.LevelInfo;
import com.quavezo.ruyudeshuiha.c.level.LevelLoader;

import pka.android.input.KeyEventData;
import pka.android.render.BaseRenderer;
import pka.android.opengl.texture.NinePatch;
import pka.android.trace.TraceLog;

/**
 * Lists the levels and lets the user select one to preview, or go back to the main menu.
 */
public final class LevelSelectScreen 
extends MainScreen
{
  public LevelSelectScreen(RoboticPlanetActivity activity) { super(activity); }
  
  
  final static NinePatch backgroundTexture2 = new NinePatch(MenuTextures.letterTiles);
  final static String titleLabel = TextUtil.resources.getString(R.string.levelselect_title);

  public void accept(BaseRenderer drawTarget) { super.accept(drawTarget);
    TraceLog.instance.writeEvent("LevelSel");
    loadSelectAssets();
    setContent(new LevelSelectStage(this));
  }
  
  private void loadSelectAssets()
  { MenuTextures.loadMenu(texturePool);
    GameTextures.loadTextures(texturePool, "gfx/UserInterface");
    // Background
    loadBackground();
  }
  
    public boolean accept(KeyEventData event) 
    { switch(event.keyCode) {
    case KeyEvent.KEYCODE_BACK: renderer.setScene(activity.mainMenu); break;
      // C sets the first ClientSettings levels entry to 5 when the lowest meta bit is set, and to
      // 100 otherwise.
      case KeyEvent.KEYCODE_C: 
        boolean fast = (event.metaState & 1) != 0;
        if(fast) {
          ClientSettings.instance.levels[0] = 5;
        } else {
          ClientSettings.instance.levels[0] = 100;
        } break;
      case KeyEvent.KEYCODE_MENU: 
        // Only the event with repeatCount 1 toggles the soft keyboard, so holding the key toggles
        // it once.
        if(event.repeatCount == 1) { ((InputMethodManager) ClientSettings.context.getSystemService(Context.INPUT_METHOD_SERVICE))
        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); } 
        break;
      case KeyEvent.KEYCODE_R: texturePool.markAllDirty(); loadSelectAssets(); break;
        default:
          super.accept(event);
          break;
      }
      // Every key counts as handled, including those passed to the superclass.
      return true;
    }

  protected void onLevelReady(LevelInfo item) 
  { if(item != null) 
    { LevelData level = LevelLoader.loadLevel(item);
      LevelPreviewScreen screen = activity.levelPreview;
      // level and parentScene must be set before setScene, since the preview reads level in its
      // accept.
      screen.level = level;
      screen.parentScene = this;
      renderer.setScene(activity.levelPreview);
    } }

  
  }
