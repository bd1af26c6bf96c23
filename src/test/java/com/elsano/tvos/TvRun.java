package com.elsano.tvos;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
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
    TvInputs.install();
    // Robolectric's native graphics look their java.nio classes up once, on first use, with no
    // lock: two threads making that first use at once (the launcher's drawing and a picture
    // decoded by a worker) abort the JVM ("Class not found: java/nio/FloatBuffer"), so the main
    // thread makes it here, before the launcher starts its threads.
    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.IntBuffer.allocate(1));
    if (setupDone) {
      RuntimeEnvironment.getApplication().getSharedPreferences("setup", 0).edit().putBoolean("setup_done", true).commit();
    }
    newProcess();
    TvRun run = new TvRun();
    // A TV has no touch screen: its window is not in touch mode, so D-pad focus lands on the cards.
    androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
    Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
    try {
      run.controller = Robolectric.buildActivity(MainActivity.class, home).setup();
      run.activity = run.controller.get();
      // The launcher's window is the focused one, as on the TV: keys reach it.
      run.controller.windowFocusChanged(true);
      run.idle(3000);
    } catch (Throwable t) {
      // A launcher that fails to start leaves the stand-ins' ports free for the next test.
      run.close();
      throw t;
    }
    return run;
  }

  /** MainActivity's static fields as a new process holds them, read on the first start. */
  private static Map<Field, Object> newProcessStatics;

  /**
   * Each run is the launcher's own process: the statics MainActivity keeps across its activities
   * (the selected tile, the open folder ...) start as a new process has them, not as an earlier
   * test left them.
   */
  private static void newProcess() throws IllegalAccessException {
    boolean first = newProcessStatics == null;
    if (first) newProcessStatics = new HashMap<>();
    for (Field field : MainActivity.class.getDeclaredFields()) {
      if (!Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) continue;
      field.setAccessible(true);
      if (first) newProcessStatics.put(field, field.get(null));
      else field.set(null, newProcessStatics.get(field));
    }
  }

  /**
   * The first run's wizard (the intent the launcher started) opens over the launcher, the user
   * presses its "Skip Setup" button, and the launcher comes back to the front with the intent the
   * wizard sends it.
   */
  public void skipSetup(Intent wizard) throws InterruptedException {
    controller.pause().stop();
    ActivityController<SetupActivity> setup = Robolectric.buildActivity(SetupActivity.class, wizard).setup();
    setup.get().skipButton.performClick();
    Intent back = shadowOf(setup.get()).getNextStartedActivity();
    setup.pause().stop().destroy();
    back(back);
  }

  /**
   * The launcher's task gets intent as the system hands it: one that clears the task destroys the
   * launcher there and starts a new one; otherwise the running launcher gets it as a new intent.
   */
  public void back(Intent intent) throws InterruptedException {
    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
      controller.destroy();
      controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
      activity = controller.get();
      controller.windowFocusChanged(true);
    } else {
      controller.restart().newIntent(intent).resume();
    }
    idle(1500);
  }

  /** Puts launchable (LEANBACK_LAUNCHER) apps, each with a plain icon, into the package manager: {package, label} pairs. */
  public static void install(String[][] apps) {
    ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    for (String[] app : apps) {
      PackageInfo info = new PackageInfo();
      info.packageName = app[0];
      info.applicationInfo = new ApplicationInfo();
      info.applicationInfo.packageName = app[0];
      info.applicationInfo.nonLocalizedLabel = app[1];
      pm.installPackage(info);
      pm.setApplicationIcon(app[0], new ColorDrawable(0xFF000000 | app[0].hashCode()));
      // The system counts each install as a change since boot (PackageManager.getChangedPackages).
      pm.addChangedPackage(0, app[0]);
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

  /**
   * Presses and releases a key of the remote (a D-pad device): the window's ViewRootImpl takes it,
   * as from the system, so the activity's dispatchKeyEvent runs and a key nothing uses moves the
   * focus.
   */
  public void key(int keyCode) throws InterruptedException {
    press(keyCode, 0);
  }

  /** Holds a key down for a second, then releases it (a long press, as on OK for a tile's menu). */
  public void hold(int keyCode) throws InterruptedException {
    press(keyCode, 1000);
  }

  private void press(int keyCode, long heldMs) throws InterruptedException {
    Object window = activity.getWindow().getDecorView().getViewRootImpl();
    long down = SystemClock.uptimeMillis();
    for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
      if (action == KeyEvent.ACTION_UP) idle(heldMs);
      KeyEvent event = new KeyEvent(down, SystemClock.uptimeMillis(), action, keyCode, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD);
      ReflectionHelpers.callInstanceMethod(window, "dispatchInputEvent", ClassParameter.from(InputEvent.class, event));
    }
    idle(400);
  }

  /**
   * Draws the activity's window into a PNG file. Robolectric draws no frames itself, so two frames
   * 600 ms apart first start and then end the view animations that wait for a draw (the grid's
   * layout animation).
   */
  public Bitmap screenshot(File file) throws IOException, InterruptedException {
    View root = activity.getWindow().getDecorView().getRootView();
    Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    draw(root, frame);
    idle(600);
    draw(root, frame);
    Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    draw(root, new Canvas(shot));
    file.getParentFile().mkdirs();
    try (FileOutputStream stream = new FileOutputStream(file)) {
      shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
    }
    return shot;
  }

  /** One frame of the window, with the frame time its draw pass gives the views' animations. */
  private static void draw(View root, Canvas canvas) {
    ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
    root.draw(canvas);
  }

  @Override
  public void close() throws IOException {
    // The app's process ends with the run: the launcher is paused and destroyed (its statics, such
    // as "in front", and its callbacks don't outlive the run) and its shared ADB connection (a
    // static) goes with it, so the next run's launcher talks to the next run's daemon.
    try {
      if (controller != null) controller.close();
    } finally {
      unnamed.AdbHelper.disconnect();
      adb.close();
      web.close();
    }
  }
}
