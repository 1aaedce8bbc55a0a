/*
 * Crash-report screen that the main activity registers as the target for native crashes. When the
 * screen starts, it uploads any tracking bytes passed in the intent. Its send button either sends
 * logs by mail through an external log-collector app or, if no activity handles that app's action,
 * registers a receiver and opens the market page for it. The close button dismisses the screen.
 */
package com.quavezo.ruyudeshuiha;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PatternMatcher;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;

import app.net.HttpUploader;
import pka.android.trace.TraceLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 实现 崩溃报告 程序入口. <br>
 * 提供 发送报告邮件、关闭程序 功能.
 */
public class CrashActivity extends Activity {

  /** 信息发送 action. */
  private static final String ACTION_SEND_LOG = "com.xtralogic.logcollector.intent.action.SEND_LOG";

  /** 信息发送 data. */
  private static final String EXTRA_DATA = "com.xtralogic.logcollector.intent.extra.DATA";

  /** 信息发送 附加信息. */
  private static final String EXTRA_ADDITIONAL_INFO = "com.xtralogic.logcollector.intent.extra.ADDITIONAL_INFO";

  /** 信息发送 发送 action. */
  private static final String EXTRA_SEND_INTENT_ACTION = "com.xtralogic.logcollector.intent.extra.SEND_INTENT_ACTION";

  /** 信息发送 筛选参数. */
  private static final String EXTRA_FILTER_SPECS = "com.xtralogic.logcollector.intent.extra.FILTER_SPECS";

  /** 信息发送 输出格式. */
  private static final String EXTRA_FORMAT = "com.xtralogic.logcollector.intent.extra.FORMAT";

  /**
   * The package that is watched for installation and looked up on the market when no handler for
   * ACTION_SEND_LOG exists.
   */
  private static final String LOG_COLLECTOR_PACKAGE_NAME = "com.xtralogic.android.logcollector";

  /**
   * 读取内容至String.
   */
  public static String readToStringBuffered(InputStream inputStream) throws IOException {
    // Reads line by line through an 8096-character buffer and adds "\n" after every line, so
    // "a\r\nb" becomes "a\nb\n", a final newline is always present, and an empty stream gives "".
    BufferedReader buffer = new BufferedReader(new InputStreamReader(inputStream), 8096);
    StringBuilder total = new StringBuilder();
    String line;
    while ((line = buffer.readLine()) != null) {
      total.append(line).append("\n");
    }
    return total.toString();
  }

  /**
   * Inflates the crash layout and wires both buttons to listeners that call back into this
   * activity.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Log.d("sphdeb", "CrashActivity.onCreate()");

    setTitle(R.string.crash_title);
    setContentView(R.layout.crash);

    Button sendButton = (Button) findViewById(R.id.sendreport);
    Button closeButton = (Button) findViewById(R.id.close);

    sendButton.setOnClickListener(new SendReportListener(this));
    closeButton.setOnClickListener(new CrashDismissListener(this));
  }

  @Override
  protected void onStart() {
    super.onStart();

    // Runs on every start of the activity, not only on creation. Without a TRACKING extra nothing
    // is sent, and an IOException from the upload is only printed, so the screen still shows.
    try {
      int pid = getIntent().getIntExtra("PID", 0);
      byte[] tracking = getIntent().getByteArrayExtra("TRACKING");
      if (tracking != null) {
        HttpUploader receipt = new HttpUploader("http://crashlog.example/s");
        receipt.fieldName = "c";
        receipt.upload("c", tracking.length, new ByteArrayInputStream(tracking));
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * A non-empty query result means some activity accepts ACTION_SEND_LOG. Otherwise a receiver is
   * registered for PACKAGE_ADDED, matching only the literal collector package name, before the
   * market is opened, so the install can be noticed once it completes.
   */
  final void installLogCollectorAndSendLog() {
    PackageManager pm = getPackageManager();
    Intent sendLogIntent = new Intent(ACTION_SEND_LOG);
    List<ResolveInfo> resInfos = pm.queryIntentActivities(sendLogIntent,
        PackageManager.MATCH_DEFAULT_ONLY);
    boolean exists = (resInfos.size() > 0);

    if (!exists) {
      IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
      filter.addDataScheme("package");
      filter.addDataPath(LOG_COLLECTOR_PACKAGE_NAME, PatternMatcher.PATTERN_LITERAL);
      CrashMailReceiver receiver = new CrashMailReceiver(this);
      registerReceiver(receiver, filter);
      Intent lcIntent = new Intent("android.intent.action.VIEW", Uri
          .parse("market://details?id=" + LOG_COLLECTOR_PACKAGE_NAME));
      // NEW_TASK lets the market screen open in its own task, separate from this crash screen.
      lcIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(lcIntent);
    } else {
      sendLogByMail();
    }
  }

  /**
   * ANDROID_ID is read inside a catch-all, so any failure leaves an empty string in the subject.
   */
  protected void sendLogByMail() {
    String icStr = "";
    try {
      icStr = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    } catch (Throwable e) {
    }
    Intent sendLog = new Intent(ACTION_SEND_LOG);
    sendLog.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    sendLog.putExtra(EXTRA_SEND_INTENT_ACTION, Intent.ACTION_SENDTO);
    sendLog.putExtra(EXTRA_DATA, Uri.parse("mailto:reports@mail.example"));
    // The subject combines package name, app version and device id, separated by spaces.
    sendLog.putExtra(Intent.EXTRA_SUBJECT, "Crash Log: " + getPackageName() + " "
        + TraceLog.getAppVersion(this) + " " + icStr);
    sendLog.putExtra(EXTRA_FORMAT, "threadtime");
    // Filters are checked in order. The listed tags are kept at their given levels, and the final
    // "*:S" silences every other tag.
    sendLog.putExtra(EXTRA_FILTER_SPECS, new String[] { "AndroidRuntime:E", "sphdeb:V", "DEBUG:I",
        "dalvikvm:W", "ActivityManager:E", "WindowManager:E", "*:S" });
    startActivity(sendLog);
  }

}
