/*
 * Shows the title, the preview panel and a back button, with a ToolWindow drawn after them and
 * offered each gesture first. The constructor builds the panel and passes it the level, so the
 * level data must exist by then. update only reruns the box layout; the preview animates through
 * the panel that the screen's createUpdater returns.
 */
package com.quavezo.ruyudeshuiha;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.menu.ToolWindow;
import com.quavezo.ruyudeshuiha.ui.savegame.SavegameScreen;
import com.quavezo.ruyudeshuiha.c.level.LevelData;

import pka.android.dispatch.CompositeListener;
import pka.android.draw.DrawPipe;
import pka.android.draw.DrawTarget;
import pka.android.events.Updatable;
import pka.android.input.gesture.GestureTarget;
import pka.android.a.m.flow.BoxLayout;
import pka.android.ui.text.TextBlock;
import pka.android.ui.widget.IconButton;
import pka.util.pool.FixedStack;

/**
 * Content of the level preview screen.
 */
final class LevelPreviewStage 
    extends CompositeListener
    implements Updatable
{
  /**
   * Owning screen; the panel and listeners reach stage and level through it.
   */
  final LevelPreviewScreen screen;
  
  
  /**
   * The same ToolWindow backs slotScreen, which the start button shows. It is sized to the whole
   * stage in setSize and gets first refusal on every touch in handle.
   */
  private ToolWindow textureCache = new ToolWindow(1024*1024*1024);
  
  SavegameScreen slotScreen = new LevelPreviewListener(this, textureCache);
  private IconButton returnButton = new StageButton(this, GameTextures.backIcon);
  
  
  LevelPreviewPanel previewPanel;

  private BoxLayout layout = new BoxLayout(true) ;
  private TextBlock titleLabel = MainScreen.createLabel("");

  
  
  public LevelPreviewStage(LevelPreviewScreen screen, LevelData data) 
  { super();
    this.screen = screen;
    previewPanel = new LevelPreviewPanel(screen);
    previewPanel.setLevel(data);
    titleLabel.setText(data.displayName);
    listeners = new FixedStack(new DrawTarget[] {
        titleLabel,
        previewPanel,
        returnButton}, (byte) 0);
    layout.gap = 8;
    layout.layoutChildren();
  }

  
  
  public void render(DrawPipe sink) 
  { super.render(sink);
    textureCache.render(sink);
  }
  
  public void setSize(int width, int height) { super.setSize(width, height);
    
    titleLabel.setOffset(10, 10);

    previewPanel.center(width, height);

    textureCache.setSize(width, height);

    // The back button is pinned to the bottom-left corner.
    returnButton.setOffset(0, height - returnButton.getHeight());
  }
  
  public boolean handle(int x, int y, GestureTarget t) { return textureCache.handle(x, y, t) ? true : super.handle(x, y, t); }

  public void update(float dt) { layout.layoutChildren(); }
}
