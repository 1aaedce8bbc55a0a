package com.quavezo.ruyudeshuiha;

import android.bluetooth.BluetoothAdapter;
import android.os.SystemClock;

import javax.microedition.khronos.opengles.GL10;

import pka.android.net.connect.ConnectionHandler;
import pka.android.net.connect.ConnectionTarget;
import pka.android.net.connect.Connector;
import pka.android.tcp.TcpConnector;
import pka.android.trace.TraceLog;
import pka.android.render.BaseRenderer;
import pka.android.util.LoaderError;
import pka.android.lowlevel.DebugLog;
import pka.android.opengl.texture.NinePatch;
import pka.android.opengl.texture.font.Font;

import app.ui.texture.GameTextures;
import app.ui.texture.MenuTextures;

/**
 * Connection screen for Bluetooth or wifi. pendingSlot selects a new game (-1) or a savegame slot.
 */
public class MultiplayerScreen extends MainScreen
{
  /**
   * Wifi label.
   */
  static final String wifiLabel = TextUtil.resources.getString(R.string.wifi);
  
  private static final CharSequence btTitle = TextUtil.resources.getString(R.string.connect_title_bt);
  
  private static final CharSequence wifiTitle = TextUtil.resources.getString(R.string.connect_title_wifi);
  
  /**
   * Text if no Bluetooth device discovered.
   */
  static final CharSequence noDevicesText = TextUtil.resources.getString(R.string.connect_no_known_devices);
  
  /**
   * Label on the Bluetooth scan button when idle.
   */
  static final String scanLabel = TextUtil.resources.getString(R.string.connect_scan);
  
  /**
   * Replaces {@link #scanLabel} when busy.
   */
  static final String scanningLabel = TextUtil.resources.getString(R.string.connect_scanning);
  
  /**
   * Label of the help button.
   */
  static final String helpLabel = TextUtil.resources.getString(R.string.help);
  
  /**
   * Bluetooth connect help text.
   */
  static final String btHelpText = TextUtil.resources.getString(R.string.connect_helptext_bt);
  
  /**
   * Wifi connect help text.
   */
  static final String wifiHelpText = TextUtil.resources.getString(R.string.connect_helptext_wifi);
  
  static final NinePatch wifiTexture = new NinePatch(MenuTextures.panelFrame);
  
  /**
   * Background of "scan" and "help" buttons.
   */
  static final NinePatch btTexture = new NinePatch(MenuTextures.buttonFrame);
  
  /**
   * Shared font of the screen.
   */
  protected static final Font font = GameTextures.pageAtlas1;
  
  /**
   * Maximum devices discoverable.
   */
  public ConnectionTarget[] devices = new ConnectionTarget[100];
  
  /**
   * True while a discovery runs; ScanButton is disabled meanwhile.
   */
  public boolean searching = false;
  
  /**
   * -100 if not initialized.
   */
  public int pendingSlot = -100;
  
  /**
   * Number of discovered devices.
   */
  public int discoveredCount;
  
  /**
   * Connected, waiting for sync.
   */
  public boolean connected;
  
  /**
   * Connection listener.
   */
  private ConnectionHandler listener = new ConnectionHandler(this);
  
  /**
   * Both capability flags are read once, in the constructor.
   */
  boolean hasWifi;
  
  boolean hasBluetooth;
  
  public MultiplayerMenu multiplayerMenu;
  
  Connector connection;
  
  /**
   * 0 means no pending timeout. Otherwise it is an uptimeMillis deadline after which
   * MultiplayerMenu.render leaves the screen.
   */
  public long timeoutAt;
  
  public boolean useBluetooth;
  
  public static BaseRenderer getEngine(MultiplayerScreen screen)
  {
    return screen.renderer;
  }
  
  public MultiplayerScreen(final RoboticPlanetActivity activity)
  {
    super(activity);
    // activity.mainMenu must already exist when this screen is constructed.
    this.parentScene = activity.mainMenu;
    this.hasWifi = (activity.getSystemService("wifi") != null);
    this.hasBluetooth = (BluetoothAdapter.getDefaultAdapter() != null);
  }
  
  /**
   * Change underlying connection type.
   * 
   * @param bluetooth {@code wifi} is {@code false}, {@code Bluetooth} is {@code true}.
   */
  public final void selectMode(final boolean bluetooth)
  {
    this.useBluetooth = bluetooth;
    try
    {
      // The Bluetooth connector is loaded by name, so a missing class surfaces as
      // ClassNotFoundException.
      // createComponent has attached it (twice would list each found Bluetooth device twice).
      if (this.connection != null)
      {
        this.connection.stop();
        this.connection = null;
      }
      this.connection = this.activity.createComponent(bluetooth ? Class.forName("pka.android.net.connect.bluetooth.BluetoothConnector") : TcpConnector.class);
      this.connection.listen(this.listener);
      this.multiplayerMenu.titleLabel.setText(bluetooth ? MultiplayerScreen.btTitle : MultiplayerScreen.wifiTitle);
      TraceLog.instance.writeEventPair("MultiInit", "type", bluetooth ? "bt" : "wifi");
      // Only success returns here. A ClassNotFoundException is logged and falls through to
      // returnToPrevious.
      return;
    }
    catch (final ClassNotFoundException e)
    {
      DebugLog.logException(e);
    }
    catch (final LoaderError e)
    {
      // On a LoaderError the failure text is shown for 2 seconds, then the render loop returns to
      // the previous screen.
      this.multiplayerMenu.rootGroup.setContent(this.multiplayerMenu.failureText);
      this.timeoutAt = SystemClock.uptimeMillis() + 2000L;
      return;
    }

    this.returnToPrevious();
  }
  
  /**
   * Init connection, UI.
   */
  @Override
  public final void accept(final BaseRenderer engine)
  {
    super.accept(engine);
    // Catches entry without MultiplayerButton or SlotSelectListener having set pendingSlot.
    assert this.pendingSlot != -100 : "No setup call";
    MenuTextures.loadMenu(this.getTextures());
    GameTextures.loadTextures(this.getTextures(), "gfx/UserInterface");
    this.loadBackground();
    TraceLog.instance.writeEventPair("MultiStart", "continueSavegame", "" + this.pendingSlot);
    // Per-visit state is reset and a fresh MultiplayerMenu is built, so nothing carries over from
    // an earlier visit.
    this.discoveredCount = 0;
    this.searching = false;
    this.connected = false;
    this.timeoutAt = 0L;
    this.setContent(this.multiplayerMenu = new MultiplayerMenu(this));
  }
  
  @Override
  protected final void onBackPressed()
  {
    // Leave directly when a timeout is pending or no dialog is open.
    if (this.timeoutAt != 0L || this.multiplayerMenu.rootGroup.current == null)
    {
      this.returnToPrevious();
    }
    else
    {
      this.multiplayerMenu.rootGroup.goBack();
      // After closing the dialog, leave as well if no connection was chosen yet or one is already
      // established.
      if (this.connection == null || this.connected)
      {
        this.returnToPrevious();
      }
    }
  }
  
  @Override
  public final void destroy(final GL10 gl)
  {
    super.destroy(gl);
    if (this.connection != null)
    {
      // Stopped and nulled so a later back press treats the screen as having no connection.
      this.connection.stop();
      this.connection = null;
    }
  }
}
