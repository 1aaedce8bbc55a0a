/*
 * Builds the multiplayer screen's layout: a title, the scan and help buttons, a scrollable device
 * list over a background, a no-devices label, a back button, and a root window. That window shows
 * the connection-type choice, help popups and connection messages. The screen updates the view
 * through fields such as titleLabel, rootGroup and the message boxes. Child widgets read the
 * screen's state through owner. render also enforces the screen's timeout after drawing.
 */
package com.quavezo.ruyudeshuiha;

import android.os.SystemClock;

import com.quavezo.ruyudeshuiha.game.view.ThemeColors;
import com.quavezo.ruyudeshuiha.menu.MessageBox;
import com.quavezo.ruyudeshuiha.menu.ToolWindow;

import pka.android.dispatch.CompositeListener;
import pka.android.draw.DrawPipe;
import pka.android.draw.DrawTarget;
import pka.android.view.scroll.ZoomPanView;
import pka.android.sprite.TextureSprite;
import pka.android.ui.text.TextBlock;
import pka.android.a.m.text.RichTextView;
import pka.android.ui.widget.IconButton;
import pka.android.ui.widget.SelectionGrid;
import pka.android.ui.widget.TextButton;
import pka.util.pool.FixedStack;

import app.ui.texture.GameTextures;

/**
 * Built-in Bluetooth and wifi devices discoverer.
 */
public final class MultiplayerMenu extends CompositeListener
{
  final MultiplayerScreen owner;
  
  public ToolWindow rootGroup;
  
  /**
   * Bluetooth help.
   */
  final Popup helpButton;
  
  /**
   * Wifi help.
   */
  final Popup helpWifiButton;
  
  /**
   * during connection, not yet established.
   */
  public final MessageBox establishingText;
  
  /**
   * Connection established.
   */
  public final MessageBox establishedText;
  
  public final ClosablePopup failureDialog;
  
  public final MessageBox failureText;
  
  /**
   * Return to previous screen, button bottom-left.
   */
  private IconButton backButton;
  
  /**
   * "Bluetooth" or "WLAN" header line.
   */
  TextBlock titleLabel;
  
  /**
   * Left button, shows {@link MultiplayerScreen#scanLabel}.
   */
  private TextButton scanButton;
  
  /**
   * Bottom button, opens the help text.
   */
  private TextButton connectButton;
  
  /**
   * {@link MultiplayerScreen#noDevicesText}.
   */
  private TextBlock statusLabel;
  
  /**
   * Device List.
   */
  private SelectionGrid clickHandler;
  
  /**
   * Background behind the device list.
   */
  private TextureSprite deviceListMenu;
  
  /**
   * Scroll view around {@link #clickHandler}.
   */
  public ZoomPanView scroller;
  
  public MultiplayerMenu(final MultiplayerScreen screen)
  {
    super();
    this.owner = screen;
    // The empty backdrop is the root window that all popups attach to; it starts with the
    // connection-type menu as content.
    this.rootGroup = new EmptyBackdrop();
    this.helpButton = new Popup(this.rootGroup, null, TextUtil.resources.getString(R.string.help), new RichTextView(GameTextures.pageAtlas1, 400, MultiplayerScreen.btHelpText));
    this.helpWifiButton = new Popup(this.rootGroup, null, TextUtil.resources.getString(R.string.help), new RichTextView(GameTextures.pageAtlas1, 400, MultiplayerScreen.wifiHelpText));
    this.establishingText = new MessageBox(TextUtil.resources.getString(R.string.connect_establishing));
    this.establishedText = new MessageBox(TextUtil.resources.getString(R.string.connect_established));
    // Its dismissal leaves the whole screen, not just the popup.
    this.failureDialog = new ConnectFailureText(this, this.rootGroup, TextUtil.resources.getString(R.string.connect_failure), TextUtil.resources.getString(R.string.connect_no_bluetooth));
    this.failureText = new MessageBox(TextUtil.resources.getString(R.string.connect_failure));
    this.backButton = new BackButton(this.owner, GameTextures.backIcon);
    this.titleLabel = new TextBlock(null, GameTextures.pageAtlas1);
    this.scanButton = new ScanButton(this, MultiplayerScreen.scanLabel, GameTextures.pageAtlas1, MultiplayerScreen.btTexture);
    this.connectButton = new ModeToggleButton(this, MultiplayerScreen.helpLabel, GameTextures.pageAtlas1, MultiplayerScreen.btTexture);
    this.statusLabel = new NoDevicesLabel(this, MultiplayerScreen.noDevicesText, GameTextures.pageAtlas1);
    this.clickHandler = new LevelSlotList(this);
    this.deviceListMenu = this.owner.createBackground();
    this.scroller = new ZoomPanView(this.clickHandler);

    this.scroller.scrollBar = ThemeColors.iconCoins;
    this.scroller.scrollBarThickness = 10;
    DrawTarget[] targets = {titleLabel, deviceListMenu, scroller, statusLabel, scanButton, connectButton, backButton, rootGroup};
    this.listeners = new FixedStack(targets, (byte)0);
    this.rootGroup.setContent(new ConnectionTypeMenu(this));
  }
  
  /**
   * Devices; button bar.
   */
  @Override
  public final void setSize(final int width, final int height)
  {
    super.setSize(width, height);
    this.titleLabel.setOffset(10, 10);
    this.scanButton.setOffsetX(10);
    final TextButton scan = this.scanButton;
    // The scan button is vertically centred at the left edge: height 480 and button height 40 give
    // y = 220.
    scan.offsetY = (height - scan.getHeight()) / 2;
    // The scroller is 28 wider than the list and 20 shorter than the screen. With width 800,
    // height 480 and a 300-wide list, it is 328 by 460, placed at x = 472, y = 10.
    this.scroller.setSize(this.clickHandler.getWidth() + 20 + 8, height - 20);
    final int listX = width - this.scroller.getWidth();
    this.scroller.setOffset(listX, 10);
    // The background starts 10 pixels right of the scroller and spans the full height; in that
    // example it sits at x = 482 with width 318.
    this.deviceListMenu.setOffset(listX + 10, 0);
    this.deviceListMenu.setSize(this.scroller.getWidth() - 10, height);
    final TextBlock status = this.statusLabel;
    final ZoomPanView list = this.scroller;
    // The no-devices label is centred on the scroller both ways.
    final int statusX = list.offsetX + (list.getWidth() - status.getWidth()) / 2;
    final ZoomPanView listView = this.scroller;
    final int listY = listView.offsetY;
    status.setOffset(statusX, listY + (listView.getHeight() - status.getHeight()) / 2);
    // The back button sits in the bottom-left corner; the help button shares its row at x = 200, 5
    // pixels lower.
    final int bottomY = height - this.backButton.getHeight();
    this.backButton.setOffset(0, bottomY);
    this.connectButton.setOffset(200, bottomY + 5);
  }
  
  @Override
  public final void render(final DrawPipe pipe)
  {
    super.render(pipe);
    final MultiplayerScreen screen = this.owner;
    // timeoutAt is 0 when no timeout is pending. selectMode sets it 2000 ms ahead after a loader
    // error, and the first frame after that returns to the previous screen.
    if (screen.timeoutAt != 0L && SystemClock.uptimeMillis() > screen.timeoutAt)
    {
      screen.returnToPrevious();
    }
  }
}
