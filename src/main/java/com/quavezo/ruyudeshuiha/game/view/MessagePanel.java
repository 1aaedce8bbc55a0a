/*
 * Lays out the in-game message panel: a row of buttons, a scrolling text label, a progress mini
 * map, an optional header and footer sprite, and a sidebar that can slide past the right edge.
 * Children keep their own sizes. setSize only stores the panel size and positions everything from
 * it. layoutBars and layoutContent then place the parts whose offsets depend on other parts.
 * setHeader and setFooter put their sprite into slots 1 and 2 of the listener array and re-run the
 * bar layout.
 */
package com.quavezo.ruyudeshuiha.game.view;

import app.ui.texture.GameTextures;

import com.quavezo.ruyudeshuiha.client.GameClient;
import com.quavezo.ruyudeshuiha.ui.hud.widget.FramedButton;
import com.quavezo.ruyudeshuiha.game.view.minimap.MiniMap;

import pka.android.dispatch.CompositeListener;
import pka.android.draw.DrawTarget;
import pka.android.view.scroll.ThrottledScroller;
import pka.android.sprite.Sprite;
import pka.android.ui.text.TextBlock;
import pka.android.ui.widget.IconButton;
import pka.android.tiles.TileRow;
import pka.util.pool.FixedStack;
import pka.util.pool.ObjectDeque;

public final class MessagePanel extends CompositeListener {
  public IconButton titleBar;
  IconButton contentBar;
  private IconButton actionBar;
  public IconButton statusBar;
  private IconButton closeButton;
  private TextBlock textLabel;
  private ThrottledScroller textView;
  private Sprite header;
  private Sprite footer;
  private int panelWidth;
  private int panelHeight;
  public TileRow backdrop;
  public FramedButton sidebar;
  MiniMap progress;
  /**
   * Set to 7 (items.length - 4) with the 11-item array; setSize empties this slot.
   */
  public int panelSlot;
  /**
   * Set to 8 (items.length - 3) in the constructor.
   */
  int textSlot;
  private boolean visible = true;

  public MessagePanel() {
    super(new ObjectDeque(DrawTarget.class, (byte)0));

    this.backdrop = new EmptyPanel();
    this.progress = new MiniMap();
    // Slot layout: 0 title, 1 header, 2 footer, 3 content toggle, 4 speed-up, 5 slow-down, 6
    // pause, 9 text scroller, 10 sidebar. Slots 7 and 8 start empty.
    DrawTarget[] items = new DrawTarget[11];
    items[0] = (this.titleBar = new ClearButton(GameTextures.sprite104));
    items[1] = null;
    items[2] = null;
    items[3] = (this.contentBar = new SlotToggleButton(this, GameTextures.sprite116));
    items[4] = (this.actionBar = new SpeedUpButton(GameTextures.sprite99));
    items[5] = (this.statusBar = new SlowDownButton(GameTextures.sprite97));
    items[6] = (this.closeButton = new PauseButton(GameTextures.sprite111));
    items[7] = null;
    items[8] = null;
    items[9] = (this.textView = new ThrottledScroller(this.textLabel = new TextBlock(null, GameTextures.pageAtlas2, 1979711488, (byte)0)));
    items[10] = (this.sidebar = new FramedButton(this.backdrop));
    this.textLabel.offsetX7 = 4;

    this.textSlot = (items.length - 3);
    this.panelSlot = (items.length - 4);

    // The speed-up and slow-down buttons start hidden; setBarsVisible shows them.
    this.actionBar.setVisible(false);
    this.statusBar.setVisible(false);
    this.listeners = new FixedStack(items, (byte)0);
  }

  public final void setSidebarVisible(boolean show) {
    this.visible = show;
    setSize(this.width, this.height);
  }

  @Override
  public final void setSize(int width, int height) {
      // The panel keeps the size but does not hand it on: its children are buttons and labels
      // with their own sizes, placed below.
      this.width = width;
      this.height = height;
      ((DrawTarget[]) this.listeners.getItems())[this.panelSlot] = null;
      this.backdrop.horizontal = false;
      int sidebarWidth = this.sidebar.getWidth();
      // A hidden sidebar is placed 100 past the right edge rather than removed. Its y is the
      // height minus its own height, plus 15.
      int store = this.visible ? width - sidebarWidth : width + 100;
      this.sidebar.setOffset(store, height - this.sidebar.getHeight() + 15);
      this.sidebar.getHeight();
      this.panelHeight = height;
      // The button row and content use the width left of the sidebar, even while the sidebar is
      // hidden.
      this.panelWidth = (width - sidebarWidth);
      // The pause button sits 6 in from the panel's right edge and 2 from the far y. The title bar
      // goes 12 left of it, so closeButton must be placed before titleBar.
      this.closeButton.setOffset(this.panelWidth - this.closeButton.getWidth() - 6, this.panelHeight - this.closeButton.getHeight() - 2);
      this.titleBar.setOffset(this.closeButton.offsetX - this.titleBar.getWidth() - 12, this.panelHeight - this.titleBar.getHeight() - 2);
      // Speed-up sits at x 0, flush with panelHeight. Slow-down takes its y from speed-up's
      // offset, so this order must be kept.
      this.actionBar.setOffset(0, this.panelHeight - this.actionBar.getHeight());
      this.statusBar.setOffset(0, this.actionBar.offsetY - this.statusBar.getHeight());

      // The mini map side is clock*2, clamped between half and all of the smaller panel side. With
      // a 300 by 200 panel, clock 70 gives 140, clock 150 gives 200 and clock 10 gives 100.
      int min = Math.min(this.panelWidth, this.panelHeight);
      int max = min / 2;
      int s = GameClient.instance.simulation.clock * 2;
      if (s >= max)
        max = (s > min) ? min : s;
      this.progress.setSize(max, max);

      // These run after the buttons are placed, because both steps read button offsets.
      layoutBars();
      layoutContent();
  }

  private void layoutContent() {
      this.contentBar.setOffset(0, 0);
      
      this.textView.setOffset(this.contentBar.offsetX + this.contentBar.getWidth() + 2, 2);
      this.textView.setSize(this.panelWidth - 8, this.textLabel.getHeight());
      this.progress.setOffset(2, this.textView.offsetY + this.textView.getHeight());
  }

  private void layoutBars() {
      if (this.header != null) {
        // The header is centred on the full width but pulled left so its right edge does not pass
        // the title bar. With width 400, header 100 and the title bar at 220, x becomes 120
        // instead of 150.
        int x = (this.width - header.getWidth()) / 2;
        if (header.getWidth() + x > this.titleBar.offsetX)
          x = this.titleBar.offsetX - header.getWidth();
        this.header.setOffset(x, this.panelHeight - this.header.getHeight());
      }
      // The footer's y is the visible side button's y minus the footer height. It uses slow-down
      // when that button is shown, and speed-up otherwise.
      if (this.footer != null)
        if (this.statusBar.isVisible()) {
          this.footer.setOffset(0, this.statusBar.offsetY - this.footer.getHeight());
        } else
          this.footer.setOffset(0, this.actionBar.offsetY - this.footer.getHeight());
  }

  public final void setBarsVisible(boolean speedUpVisible, boolean speedDownVisible) {
      this.actionBar.setVisible(speedUpVisible);
      this.statusBar.setVisible(speedDownVisible);
      layoutBars();
  }

  public final void setHeader(Sprite text) {
      this.header = text;
      ((DrawTarget[]) this.listeners.getItems())[1] = text;
      layoutBars();
  }

  public final void setFooter(Sprite item) {
      this.footer = item;
      ((DrawTarget[]) this.listeners.getItems())[2] = item;
      layoutBars();
  }

  public final void setText(CharSequence text) {
      this.textLabel.setText(text);
      // The scroller's start time is zeroed. layoutContent re-runs because the scroller height and
      // the mini map offset come from the label height.
      this.textView.startTime = 0L;
      layoutContent();
  }
}
