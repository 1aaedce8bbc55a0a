/*
 * Holds a title, a background sprite, a scrolling level list, a generate-level button and a back
 * button as listener children in that order. The list is a LevelSelectListener inside a
 * ZoomPanView, so a selection reaches the screen's onLevelReady.
 */
package com.quavezo.ruyudeshuiha;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.game.view.ThemeColors;

import pka.android.dispatch.CompositeListener;
import pka.android.draw.DrawPipe;
import pka.android.draw.DrawTarget;
import pka.android.input.gesture.GestureTarget;
import pka.android.view.scroll.ZoomPanView;
import pka.android.sprite.Sprite;
import pka.android.sprite.TextureSprite;
import pka.android.ui.text.TextBlock;
import pka.android.ui.widget.IconButton;
import pka.util.pool.FixedStack;

/**
 * Content of the level selection screen.
 */
final class LevelSelectStage 
extends CompositeListener
{
  final LevelSelectScreen screen;
  
  
  private IconButton backButton = new StartButton3(this, GameTextures.backIcon);
  private TextBlock titleLabel = new TextBlock(LevelSelectScreen.titleLabel, GameTextures.menuFont);
  private TextureSprite menu;
  private LevelGridBase levelList;

  private ZoomPanView levelListView;
  
  private Sprite startButton;

  
  
  public LevelSelectStage(LevelSelectScreen screen) 
  { super();
    this.screen = screen;
    menu = screen.createBackground();
    levelList = new LevelSelectListener(this);
    levelListView = new ZoomPanView(levelList);
    startButton = new GenerateLevelButton(screen);
    levelListView.scrollBar = ThemeColors.iconCoins;
    levelListView.scrollBarThickness = 10;
    listeners = new FixedStack(new DrawTarget[] {
        titleLabel
        , menu
        , levelListView
        , startButton
        , backButton}, (byte) 0);
  }

  
  
  public void render(DrawPipe sink) 
  { super.render(sink);
  }
  
  public void setSize(int width, int height) { super.setSize(width, height);
    
    titleLabel.setOffset(10, 10);

    startButton.setOffset(10, 200);
    levelListView.setOffset(200, 5);
    // The list view starts at x=200 and is 28 wider than the list. The background starts 10
    // further right, is 20 narrower than the view and spans the full height.
    levelListView.setSize(levelList.getWidth() + 20 + 8, height - 10);
    menu.setOffset(210, 0);
    menu.setSize(levelListView.getWidth() - 10 - 10, height);
    
    // The back button is pinned to the bottom-left corner.
    backButton.setOffset(0, height - backButton.getHeight());
  }
  
  public boolean handle(int x, int y, GestureTarget t) { return super.handle(x, y, t); }

  
  
}
