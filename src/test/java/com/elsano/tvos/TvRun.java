package com.elsano.tvos;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import stubs.AdbDaemon;
import stubs.DeviceState;
import stubs.WebServices;

/**
 * One run of the launcher under Robolectric, as the system starts it: a few launchable TV apps
 * in the package manager, the stand-ins of stubs/ for the TV's ADB daemon and the outside web
 * services, and MainActivity started by the HOME intent. Shared by the start command and the
 * job tests.
 */
public final class TvRun implements AutoCloseable {
  public static final String[][] APPS = {
    {"com.netflix.ninja", "Netflix"}, {"com.google.android.youtube.tv", "YouTube"},
    {"com.spotify.tv.android", "Spotify"}, {"com.plexapp.android", "Plex"},
    {"org.videolan.vlc", "VLC"}, {"com.android.tv.settings", "Settings"},
  };

  public final WebServices web;
  public final AdbDaemon adb;
  public ActivityController<MainActivity> controller;
  public MainActivity activity;

  private TvRun() throws Exception {
    web = new WebServices(Path.of("stubs")).start();
    try {
      adb = new AdbDaemon(5555, DeviceState.load(new FileReader("stubs/data/device.txt")));
    } catch (IOException e) {
      web.close();
      throw e;
    }
  }

  /** Installs the apps, starts the stand-ins and the launcher; setupDone skips the first-run wizard. */
  public static TvRun start(boolean setupDone) throws Exception {
    install(APPS);
    if (setupDone) {
      RuntimeEnvironment.getApplication().getSharedPreferences("setup", 0).edit().putBoolean("setup_done", true).commit();
    }
    TvRun run = new TvRun();
    Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    run.controller = Robolectric.buildActivity(MainActivity.class, home).setup();
    run.activity = run.controller.get();
    run.idle(3000);
    return run;
  }

  /** Puts launchable (LEANBACK_LAUNCHER) apps into the package manager: {package, label} pairs. */
  public static void install(String[][] apps) {
    ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    for (String[] app : apps) {
      PackageInfo info = new PackageInfo();
      info.packageName = app[0];
      info.applicationInfo = new ApplicationInfo();
      info.applicationInfo.packageName = app[0];
      info.applicationInfo.nonLocalizedLabel = app[1];
      pm.installPackage(info);
      ComponentName main = new ComponentName(app[0], app[0] + ".MainActivity");
      IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
      filter.addCategory("android.intent.category.LEANBACK_LAUNCHER");
      pm.addActivityIfNotPresent(main);
      pm.addIntentFilterForActivity(main, filter);
    }
  }

  /** Lets the main looper and the app's worker threads run for about ms of the app's time. */
  public void idle(long ms) throws InterruptedException {
    for (long t = 0; t < ms; t += 100) {
      Thread.sleep(50);
      ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
  }

  /** Presses and releases a key through the activity, as the remote does. */
  public void key(int keyCode) throws InterruptedException {
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    idle(400);
  }

  /** Draws the activity's window into a PNG file. */
  public Bitmap screenshot(File file) throws IOException {
    View root = activity.getWindow().getDecorView().getRootView();
    Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(shot));
    file.getParentFile().mkdirs();
    try (FileOutputStream stream = new FileOutputStream(file)) {
      shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    return shot;
  }

  @Override
  public void close() throws IOException {
    adb.close();
    web.close();
  }
}
