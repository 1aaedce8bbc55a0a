/*
 * Main game activity. It sets up crash tracing, global singletons, every screen, and the first
 * input handler before handing over to GameActivity. onCreate fills static hooks in a fixed order:
 * the trace log and crash handlers come first, then the exit broadcast that closes other running
 * instances, then shared resources, sound and orientation. Screens are built only after that, then
 * settings and storage, and finally the startup screen chosen by AppConfig. onDestroy ends the
 * whole process, so every static set here starts fresh on the next launch.
 */
package com.quavezo.ruyudeshuiha;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;

import app.net.HttpUploader;
import app.ui.texture.GameTextures;
import com.quavezo.ruyudeshuiha.client.ClientSettings;
import com.quavezo.ruyudeshuiha.game.screen.SplashScreen;
import com.quavezo.ruyudeshuiha.c.level.LevelLoader;
import com.quavezo.ruyudeshuiha.game.view.RenderState;
import com.quavezo.ruyudeshuiha.pathing.SharedHandles;
import com.quavezo.ruyudeshuiha.search.store.SlotStore;
import com.quavezo.ruyudeshuiha.tiles.RecordHandler;
import com.zhow.winter.Mimi;

import java.util.Random;

import pka.android.bluetooth.GameActivity;
import pka.android.bluetooth.UncaughtHandler;
import pka.android.input.view.GestureSurfaceView;
import pka.android.lowlevel.CommandDialog;
import pka.android.lowlevel.CommandSink;
import pka.android.lowlevel.DebugLog;
import pka.android.lowlevel.NativeCrash;
import pka.android.scene.Scene;
import pka.android.sound.SoundManager;
import pka.android.trace.TraceLog;
import pka.android.util.Calibrator;
import pka.android.util.ErrorLog;

/**
 * 程序入口 程序界面入口.
 * <p>
 * 处理用户操作, 控制程序内容切换.
 */
public class RoboticPlanetActivity extends GameActivity {
  /** 主菜单. */
  public MainMenuScreen mainMenu;
  /** 选择关卡. */
  public LevelSelectScreen levelSelect;
  /** 关卡介绍. */
  public LevelPreviewScreen levelPreview;
  /** 生成关卡 状态画面. */
  public Scene levelGenerate;
  /** 游戏 游戏主界面. */
  public GameScreen stage;
  public SplashScreen splash;
  public MultiplayerScreen connectorScreen;
  public GameSession session;

  /**
   * Sets LevelGenerateThread's static limits when the object is constructed, before onCreate and
   * before any screen that generates levels exists.
   */
  public RoboticPlanetActivity() {
    Mimi.Sunli(this);
    // 地图生成.
    LevelGenerateThread.screen = 128000;
    LevelGenerateThread.timeout = 5000;
    LevelGenerateThread.limit = 100;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Read through an overridable method, so a subclass can point native crashes at a different
    // crash activity.
    Class crashActivityClass = getActivityClass();
    NativeCrash.activity = this;
    NativeCrash.crashActivityClass = crashActivityClass;
    TraceLog log = TraceLog.instance;
    // Trace data goes out through an HTTP uploader using form field "c", the same setup that
    // CrashActivity uses for its tracking upload.
    log.transport = new HttpUploader("http://crashlog.example/s");
    log.transport.fieldName = "c";
    // A random 64-bit id labels this run's trace entries.
    log.sessionId = new Random().nextLong();
    String appVersion = TraceLog.getAppVersion(this);
    // -1 stays as the memory class if the lookup throws; likewise locale and mcc-mnc stay empty on
    // failure, so the header is still written.
    int memoryClass = -1;
    try {
      ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
      memoryClass = activityManager.getMemoryClass();
    } catch (Throwable e) {
    }
    String localeStr = "";
    String mccMnc = "";
    try {
      Configuration conf = getResources().getConfiguration();
      localeStr = conf.locale.getLanguage() + "-" + conf.locale.getCountry();
      mccMnc = conf.mcc + "-" + conf.mnc;
    } catch (Throwable e) {
    }
    String packageName = getPackageName();
    String manuModel = android.os.Build.MANUFACTURER + ":" + android.os.Build.MODEL;
    String memoryClassStr = Integer.toString(memoryClass);
    String display = android.os.Build.VERSION.RELEASE + ":"
        + android.os.Build.VERSION.INCREMENTAL + ":" + android.os.Build.DISPLAY;
    // A timing run with argument 100 whose result is logged as the "b" parameter.
    String benchmarkScore = Integer.toString(Calibrator.calibrate(100));
    // Locks the shared log while writing the header, so no other writer interleaves. If the buffer
    // is full the header is skipped, and any exception is swallowed so startup continues.
    synchronized (log) {
      try {
        if (!log.isBufferFull()) {
          log.writeHeader("SesNew");
          log.writeParam("a", packageName);
          log.writeParam("v", appVersion);
          log.writeParam("l", localeStr);
          log.writeParam("c", mccMnc);
          log.writeParam("m", manuModel);
          log.writeParam("h", memoryClassStr);
          log.writeParam("o", display);
          log.writeParam("b", benchmarkScore);
          log.writer.write( '\n');
        }
      } catch (Throwable t) {
      }
    }
    loggingEnabled = true;
    // Installed after the session header, so uncaught exceptions from here on go to
    // UncaughtHandler.
    Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
    DebugLog.reporter = new ErrorLog();
    // 设置广播Receiver.
    IntentFilter intentFilter = new IntentFilter("com.quavezo.EXIT");
    RoboticReceiver receiver = new RoboticReceiver(this);
    registerReceiver(receiver, intentFilter);
    Intent broadcast = new Intent("com.quavezo.EXIT");
    broadcast.putExtra("pid", android.os.Process.myPid());
    sendBroadcast(broadcast);
    new VersionCheckThread(this).start();
    // Must be set before the screens below are constructed; GenerateLevelButton, for one, reads a
    // string from it in its constructor.
    TextUtil.resources = getResources();
    TextUtil.separator = TextUtil.resources.getString(R.string.and);
    GameTextures.atlasInfo.processor = RenderState.defaultState;
    LevelLoader.context = this;
    SoundManager soundManager = SoundManager.instance;
    soundManager.context = this;
    soundManager.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
    Display disp = getWindowManager().getDefaultDisplay();
    // The shorter side decides. A 480×854 display gives 480, below 800, so it is locked to
    // landscape (sensor landscape from Gingerbread on). A 1200×1920 display gives 1200, so the
    // orientation is left unspecified.
    int screenSize = Math.min(disp.getWidth(), disp.getHeight());
    if (screenSize < 800) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
      } else {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
    mainMenu = new MainMenuScreen(this);
    levelSelect = new LevelSelectScreen(this);
    levelPreview = new LevelPreviewScreen(this);
    levelGenerate = new LevelGenerateScreen(this);
    stage = new GameScreen(this);
    splash = new SplashScreen();
    connectorScreen = new MultiplayerScreen(this);
    session = new GameSession(this);
    ClientSettings.context = this;
    // Settings load after the screens exist, and their seed becomes the activity's sessionId.
    ClientSettings.instance = ClientSettings.load(this);
    sessionId = ClientSettings.instance.seed;
    SlotStore store = SlotStore.INSTANCE;
    // The slot store is a singleton that is expected to be unbound here; it is then bound to this
    // activity and also serves as the RecordHandler.
    assert store.context == null;
    store.context = this;
    RecordHandler.instance = store;
    // The splash screen leads into the game screen.
    splash.scene = stage;
    SharedHandles.textureHandle = this;
    SharedHandles.lowLevelHandle = new CommandDialog(this, "Agent ID / Tile Position",
        new CommandSink());
    // Chooses the first input handler. GAME loads the fifth entry of the level list into the stage
    // and starts at the splash; any unlisted value leaves inputHandler untouched.
    switch (AppConfig.defaultScreen) {
    case CONNECTOR:
      connectorScreen.pendingSlot = -1;
      inputHandler = connectorScreen;
      break;
    case GAME:
      stage.withLevel(LevelLoader.loadLevel(LevelLoader.loadLevelList().levels[4]), 0);
      inputHandler = splash;
      break;
    case LEVELSELECT:
      inputHandler = levelSelect;
      break;
    case OFF:
      inputHandler = mainMenu;
      break;
    default:
      break;
    }
    // Called only after every screen and the input handler above are in place.
    super.onCreate(savedInstanceState);
  }

  protected Class getActivityClass() {
    return CrashActivity.class;
  }

  @Override
  public void onDestroy() {
    // After the base cleanup and a half-second pause, System.exit(0) ends the process, so static
    // state does not survive into the next launch.
    super.onDestroy();
    try {
      Thread.sleep(500);
    } catch (InterruptedException e) {
      /* ignore */
    }
    System.exit(0);
  }

  @Override
  final protected void configureView(GestureSurfaceView view) {
    // RGB 5-6-5, no alpha, 8-bit depth, no stencil.
    view.setEGLConfigChooser(5, 6, 5, 0, 8, 0);
  }

  @Override
  protected Dialog onCreateDialog(int id, Bundle args) {
    // Only id 100, the license-failure dialog, is known; any other id throws instead of returning
    // null.
    Dialog result = null;
    switch (id) {
    case 100:
      result = new AlertDialog.Builder(this)
          .setTitle("License Verification Failed").setCancelable(false).setMessage(
              TextUtil.resources.getString(R.string.menu_license_fail)).setPositiveButton(
              "Buy App", new MarketDialogListener(this)).setNegativeButton("Exit",
              new ExitDialogListener(this)).create();
      break;
    default:
      throw new IllegalArgumentException("unknown id: " + id);
    }
    return result;
  }
}
