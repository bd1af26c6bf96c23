package com.elsano.tvos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.accessibilityservice.IAccessibilityServiceClient;
import android.accessibilityservice.IAccessibilityServiceConnection;
import android.app.Activity;
import android.app.Application;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityInteractionClient;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import stubs.AdbDaemon;
import stubs.DeviceState;
import unnamed.AdbHelper;
import unnamed.Command;
import unnamed.HomeItem;
import unnamed.HttpServer;
import unnamed.LineJoiner;
import unnamed.SettingsPanel;
import unnamed.UpdateHelper;

/**
 * The services jobs, each from where the user or the system starts it: backup and restore (33),
 * installed and hidden apps (38), the software update (39), a picture sent from a phone (40), and
 * the components the system starts: boot (42), the accessibility service (43), the device admin,
 * notification listener, update receiver and installer result (44).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServiceJobsTest {
  final Application app = RuntimeEnvironment.getApplication();

  /**
   * Profile > Back Up Settings writes every setting and picture into a backup file;
   * Restore From File (the document picker's result, request 43) brings them back after the
   * user confirms.
   */
  @Test
  public void backupAndRestoreSettingsAndPictures() throws Exception {
    installDocumentPicker();
    try (TvRun run = TvRun.start(true)) {
      File picture = new File(app.getFilesDir(), "cw_background.jpg");
      Bitmap image = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
      image.eraseColor(Color.rgb(200, 40, 90));
      try (FileOutputStream out = new FileOutputStream(picture)) {
        image.compress(Bitmap.CompressFormat.JPEG, 90, out);
      }
      byte[] pictureBytes = Files.readAllBytes(picture.toPath());
      app.getSharedPreferences("profile", 0).edit().putString("name", "Living Room").commit();

      SettingsPanel profile = openPage(run, "Profile");
      tap(run, row(profile, "Back Up Settings"));
      waitFor(run, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Backup saved: "), 10000);
      File[] backups = app.getExternalFilesDir(null).listFiles((dir, name) -> name.startsWith("tvOS-backup-") && name.endsWith(".json"));
      assertEquals(1, backups.length);

      app.getSharedPreferences("profile", 0).edit().putString("name", "Kitchen").commit();
      assertTrue(picture.delete());
      restoreFromFile(run, backups[0]);
      waitFor(run, picture::exists, 10000);
      assertEquals("Living Room", app.getSharedPreferences("profile", 0).getString("name", null));
      assertTrue(Arrays.equals(pictureBytes, Files.readAllBytes(picture.toPath())));
    }
  }

  /**
   * Restore's rules: a file that is no launcher backup changes nothing; a backup's pictures are
   * written only under plain image names in the launcher's own files.
   */
  @Test
  public void restoreKeepsToBackupsAndPlainPictureNames() throws Exception {
    installDocumentPicker();
    try (TvRun run = TvRun.start(true)) {
      app.getSharedPreferences("profile", 0).edit().putString("name", "Kitchen").commit();
      File other = new File(app.getCacheDir(), "other.json");
      Files.write(other.toPath(), "{\"prefs\":{\"profile\":{\"name\":{\"t\":\"s\",\"v\":\"Intruder\"}}}}".getBytes(StandardCharsets.UTF_8));
      restoreFromFile(run, other);
      waitFor(run, () -> "Could not restore: not a valid backup".equals(ShadowToast.getTextOfLatestToast()), 5000);
      assertEquals("Kitchen", app.getSharedPreferences("profile", 0).getString("name", null));

      String picture = Base64.getEncoder().encodeToString(new byte[] {1, 2, 3});
      File crafted = new File(app.getCacheDir(), "crafted.json");
      Files.write(crafted.toPath(), ("{\"backup\":\"tvOS Launcher\",\"format\":1,"
          + "\"prefs\":{\"profile\":{\"name\":{\"t\":\"s\",\"v\":\"Den\"}}},"
          + "\"files\":{\"../escape.png\":\"" + picture + "\",\"notes.txt\":\"" + picture + "\",\"avatar.png\":\"" + picture + "\"}}")
          .getBytes(StandardCharsets.UTF_8));
      restoreFromFile(run, crafted);
      waitFor(run, () -> new File(app.getFilesDir(), "avatar.png").exists(), 5000);
      assertEquals("Den", app.getSharedPreferences("profile", 0).getString("name", null));
      assertTrue(!new File(app.getFilesDir().getParentFile(), "escape.png").exists());
      assertTrue(!new File(app.getFilesDir(), "notes.txt").exists());
    }
  }

  /**
   * The Hidden Apps page lists the hidden app by name and brings it back to the home
   * screen; TV Debloat lists the installed apps.
   */
  @Test
  public void installedAppsListAndUnhide() throws Exception {
    app.getSharedPreferences("hidden_apps", 0).edit().putStringSet("pkgs", new HashSet<>(Arrays.asList("org.videolan.vlc"))).commit();
    try (TvRun run = TvRun.start(true)) {
      assertTrue(!homeApps(run).contains("org.videolan.vlc"));
      SettingsPanel hidden = openPage(run, "Hidden Apps");
      tap(run, row(hidden, "VLC"));
      assertTrue(homeApps(run).contains("org.videolan.vlc"));
      assertNotNull(findText(run.activity.activePanel.itemList, "No apps are hidden. Hold OK on an app and choose Hide from Home."));

      SettingsPanel debloat = openPage(run, "TV Debloat");
      tap(run, row(debloat, "Downloaded Apps"));
      for (String[] tvApp : TvRun.APPS) assertNotNull(tvApp[1], findText(run.activity.activePanel.itemList, tvApp[1]));
    }
  }

  /**
   * About > GitHub Token schedules the periodic check; the system runs Updater$CheckJob,
   * which finds the newer release; Install Version downloads it, checks its SHA-256 and signer and
   * hands it to the package installer, which reports to Updater$InstallResult.
   */
  @Test
  public void softwareUpdateChecksDownloadsVerifiesAndInstalls() throws Exception {
    try (TvRun run = TvRun.start(true)) {
      SettingsPanel about = openPage(run, "About");
      tap(run, row(about, "GitHub Token"));
      typeIntoPopup(run, " " + TOKEN + " ");
      JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
      JobInfo job = scheduler.getPendingJob(Updater.CheckJob.jobId);
      assertEquals(Updater.CheckJob.class.getName(), job.getService().getClassName());
      assertTrue(job.isPeriodic() && job.isPersisted());
      // Update Automatically off cancels the periodic check.
      tap(run, row(run.activity.activePanel, "Update Automatically"));
      assertNull(scheduler.getPendingJob(Updater.CheckJob.jobId));

      Updater.CheckJob check = Robolectric.buildService(Updater.CheckJob.class).create().get();
      assertTrue(check.onStartJob(new JobParameters(null, null, Updater.CheckJob.jobId, new PersistableBundle(), new Bundle(),
          null, 0, false, false, false, null, null, null)));
      waitFor(run, () -> shadowOf(check).getIsJobFinished(), 10000);

      about = openPage(run, "About");
      assertNotNull(findText(about.itemList, "Faster home screen and a new weather panel.\nversionCode: 2"));
      File apk = new File(app.getCacheDir(), "update.apk");
      sign(apk.getPath(), true);
      shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
      tap(run, row(about, "Install Version 1.1.0"));
      waitFor(run, () -> "Waiting for the system to confirm".equals(ShadowToast.getTextOfLatestToast()), 10000);
      assertEquals(1, app.getPackageManager().getPackageInstaller().getAllSessions().size());
      // The installer reports its result to Updater$InstallResult.
      assertTrue(shadowOf(app).getBroadcastIntents().stream()
          .anyMatch(i -> new ComponentName(app, Updater.InstallResult.class).equals(i.getComponent())));
      assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/data/launcher-1.1.0-full-release.apk")), Files.readAllBytes(apk.toPath())));
    }
  }

  /**
   * The update's refusals: no token, a token the releases service refuses, a download whose
   * SHA-256 is not the listed one, and an APK from another signer (the file is removed, nothing
   * is installed).
   */
  @Test
  public void softwareUpdateRefusals() throws Exception {
    try (TvRun run = TvRun.start(true)) {
      SettingsPanel about = openPage(run, "About");
      tap(run, row(about, "Check for Update"));
      waitFor(run, () -> "Check failed: Set the GitHub token first".equals(ShadowToast.getTextOfLatestToast()), 5000);

      UpdateHelper.getUpdaterPrefs(app).edit().putString("token", "ghp_short").commit();
      tap(run, row(run.activity.activePanel, "Check for Update"));
      waitFor(run, () -> "Check failed: HTTP 401 (check the GitHub token)".equals(ShadowToast.getTextOfLatestToast()), 5000);

      UpdateHelper.getUpdaterPrefs(app).edit().putString("token", TOKEN).commit();
      tap(run, row(run.activity.activePanel, "Check for Update"));
      waitFor(run, () -> "Version 1.1.0 is available".equals(ShadowToast.getTextOfLatestToast()), 5000);
      String listed = UpdateHelper.getUpdaterPrefs(app).getString("sha", "");
      File apk = new File(app.getCacheDir(), "update.apk");
      shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
      UpdateHelper.getUpdaterPrefs(app).edit().putString("sha", listed.replace(listed.charAt(0), listed.charAt(0) == 'a' ? 'b' : 'a')).commit();
      tap(run, row(run.activity.activePanel, "Install Version 1.1.0"));
      waitFor(run, () -> "Update failed: Checksum does not match".equals(ShadowToast.getTextOfLatestToast()), 5000);
      assertTrue(!apk.exists());

      UpdateHelper.getUpdaterPrefs(app).edit().putString("sha", listed.toUpperCase(Locale.ROOT)).commit();
      sign(apk.getPath(), false);
      tap(run, row(run.activity.activePanel, "Install Version 1.1.0"));
      waitFor(run, () -> "Update failed: Signature does not match the installed app".equals(ShadowToast.getTextOfLatestToast()), 5000);
      assertTrue(!apk.exists());
      assertEquals(0, app.getPackageManager().getPackageInstaller().getAllSessions().size());
    }
  }

  /**
   * Home Screen > Top Shelf > Send from Phone starts the upload page on port 8765 for 10
   * minutes and shows its address; a phone's browser opens it and posts a picture, which becomes
   * the shelf background and stops the server. A file that is no picture is refused.
   */
  @Test
  @Config(instrumentedPackages = "unnamed.HttpServer", shadows = ServiceJobsTest.ShadowLanAddress.class)
  public void sendAPictureFromAPhone() throws Exception {
    app.getSharedPreferences("appearance", 0).edit().putString("shelf_content", "off").putInt("cw_bg", 3).commit();
    try (TvRun run = TvRun.start(true)) {
      SettingsPanel home = openPage(run, app.getString(R.string.settings_home_screen));
      tap(run, row(home, "Top Shelf"));
      tap(run, row(run.activity.activePanel, app.getString(R.string.cw_from_phone)));
      String address = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":8765";
      assertNotNull(findText(run.activity.activePanel.itemList, app.getString(R.string.cw_from_phone_note, address)));
      // The page is open for 10 minutes; the row opens it again.
      assertNotNull(HttpServer.serverSocket);
      idle(10 * 60 * 1000);
      assertNull(HttpServer.serverSocket);
      tap(run, row(run.activity.activePanel, app.getString(R.string.cw_from_phone)));
      assertNotNull(HttpServer.serverSocket);

      HttpURLConnection page = (HttpURLConnection) new URL(address + "/").openConnection();
      page.setRequestProperty("User-Agent", PHONE);
      assertEquals(200, page.getResponseCode());
      assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Send a picture to your TV"));

      assertEquals(415, upload(address, "text/plain", "not a picture".getBytes(StandardCharsets.UTF_8)));
      run.idle(300);
      assertEquals("That file isn't a picture.", ShadowToast.getTextOfLatestToast());

      Bitmap photo = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
      photo.eraseColor(Color.rgb(30, 120, 200));
      ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
      photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
      assertEquals(200, upload(address, "image/jpeg", jpeg.toByteArray()));
      waitFor(run, () -> "Picture received".equals(ShadowToast.getTextOfLatestToast()), 3000);
      Bitmap saved = BitmapFactory.decodeFile(new File(app.getFilesDir(), "cw_background.jpg").getPath());
      assertEquals(320, saved.getWidth());
      assertEquals(3, app.getSharedPreferences("appearance", 0).getInt("cw_bg", 0));
      assertNull(findText(run.activity.activePanel.itemList, app.getString(R.string.cw_from_phone_note, address)));
      assertNull(HttpServer.serverSocket);
    }
  }

  /** BOOT_COMPLETED starts the launcher while autostart is on, and not once it is off. */
  @Test
  public void bootStartsTheLauncherWhenAutostartIsOn() {
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    idle(10);
    Intent started = shadowOf(app).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

    app.getSharedPreferences("appearance", 0).edit().putBoolean("launch_on_boot", false).commit();
    app.sendBroadcast(new Intent("android.intent.action.QUICKBOOT_POWERON"));
    idle(10);
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  /**
   * The accessibility service, once the system connects it, brings the launcher forward;
   * over a stock launcher it brings it back; HOME from an app keeps a screenshot of that app for
   * its recents card before the launcher opens.
   */
  @Test
  public void remapServiceBringsTheLauncherBackAndKeepsScreenshots() throws Exception {
    TvRun.install(TvRun.APPS);
    ServiceController<RemapService> controller = Robolectric.buildService(RemapService.class).create();
    RemapService service = controller.get();
    // ADB was set up earlier: the service's key watcher reads the remote's keys through it.
    app.getSharedPreferences("adb_tools", 0).edit().putBoolean("authorized", true).commit();
    try (AdbDaemon adb = new AdbDaemon(5555, DeviceState.load(new FileReader("stubs/data/device.txt")))) {
      try {
        connect(service);
        idle(1000);
        for (int i = 0; i < 100 && !adb.device.history.contains("getevent -l"); i++) Thread.sleep(50);
        assertTrue(adb.device.history.contains("getevent -l"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        // A stock launcher comes forward: the launcher is brought back over it.
        service.onAccessibilityEvent(windowOf("com.google.android.tvlauncher", "com.google.android.tvlauncher.MainActivity"));
        idle(500);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));

        // HOME from an app: the service screenshots it for its recents card (Robolectric's 1x1 shot
        // carries no GPU usage, so the copy the card shows can't be made here), then opens the launcher.
        service.onAccessibilityEvent(windowOf("com.netflix.ninja", "com.netflix.ninja.MainActivity"));
        assertEquals(0, service.lastScreenshotTime);
        assertTrue(service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME)));
        assertTrue(service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HOME)));
        assertTrue(service.lastScreenshotTime > 0);
        Thread.sleep(200);
        idle(100);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
      } finally {
        controller.destroy();
        AccessibilityInteractionClient.removeConnection(7);
      }
    }
  }

  /**
   * RemapService's launcher rule: with "Override current launcher" and autostart both off a stock
   * launcher stays, while the system's FallbackHome is always replaced.
   */
  @Test
  public void remapServiceLeavesTheStockLauncherWhenOverrideIsOff() throws Exception {
    app.getSharedPreferences("appearance", 0).edit().putBoolean("override_stock_launcher", false)
        .putBoolean("launch_on_boot", false).commit();
    ServiceController<RemapService> controller = Robolectric.buildService(RemapService.class).create();
    try {
      connect(controller.get());
      controller.get().onAccessibilityEvent(windowOf("com.google.android.tvlauncher", "com.google.android.tvlauncher.MainActivity"));
      idle(2000);
      assertNull(shadowOf(app).getNextStartedActivity());
      controller.get().onAccessibilityEvent(windowOf("com.android.settings", "com.android.settings.FallbackHome"));
      idle(1300);
      assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    } finally {
      controller.destroy();
      AccessibilityInteractionClient.removeConnection(7);
    }
  }

  /**
   * The device admin that blocks uninstalling, the notification listener the ADB grant
   * names, the update receiver that turns the accessibility service back on, and the installer's
   * result receiver.
   */
  @Test
  public void systemReceiversAndListener() throws Exception {
    ComponentName admin = new ComponentName(app, AdminReceiver.class);
    assertTrue(!AdminReceiver.isAdminEnabled(app));
    shadowOf((DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE)).setActiveAdmin(admin);
    assertTrue(AdminReceiver.isAdminEnabled(app));
    Bundle[] warning = new Bundle[1];
    app.sendOrderedBroadcast(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_DISABLE_REQUESTED).setComponent(admin), null,
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            warning[0] = getResultExtras(true);
          }
        }, null, 0, null, null);
    idle(10);
    assertEquals("tvOS Launcher can then be uninstalled.",
        String.valueOf(warning[0].getCharSequence(DeviceAdminReceiver.EXTRA_DISABLE_WARNING)));

    String grant = null;
    for (Object o : AdbHelper.getPermissionCommands(app)) {
      for (String command : ((LineJoiner) o).values) {
        if (command.startsWith("cmd notification allow_listener ")) grant = command.substring(32);
      }
    }
    List<ResolveInfo> listeners = app.getPackageManager().queryIntentServices(
        new Intent("android.service.notification.NotificationListenerService").setPackage(app.getPackageName()), 0);
    assertEquals(1, listeners.size());
    assertEquals(ComponentName.unflattenFromString(grant).getClassName(), listeners.get(0).serviceInfo.name);
    assertEquals("android.permission.BIND_NOTIFICATION_LISTENER_SERVICE", listeners.get(0).serviceInfo.permission);

    app.getSharedPreferences("appearance", 0).edit().putBoolean("a11y_wanted", true).commit();
    shadowOf(app).grantPermissions("android.permission.WRITE_SECURE_SETTINGS");
    app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName()));
    idle(10);
    assertEquals(new ComponentName(app, RemapService.class).flattenToString(),
        Settings.Secure.getString(app.getContentResolver(), "enabled_accessibility_services"));

    // The installer asks the user to confirm, then reports the install: the staged file goes.
    Files.write(new File(app.getCacheDir(), "update.apk").toPath(), new byte[] {1});
    Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
    app.sendBroadcast(new Intent(app, Updater.InstallResult.class)
        .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm));
    idle(10);
    assertEquals("android.content.pm.action.CONFIRM_INSTALL", shadowOf(app).getNextStartedActivity().getAction());
    File apk = new File(app.getCacheDir(), "update.apk");
    assertTrue(apk.exists());
    app.sendBroadcast(new Intent(app, Updater.InstallResult.class).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));
    idle(10);
    assertTrue(!apk.exists());
  }

  /** A token for the releases stand-in (stubs.Releases), which takes any well-formed one. */
  static final String TOKEN = "ghp_standInTokenForTheReleasesStub";

  static final String PHONE = "Mozilla/5.0 (Linux; Android 14; Pixel 8) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0 Mobile Safari/537.36";

  static void idle(long ms) {
    ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
  }

  /** Opens Settings with its button and shows the sidebar page with that label. */
  static SettingsPanel openPage(TvRun run, String label) throws InterruptedException {
    if (run.activity.activePanel == null) {
      run.activity.findViewById(R.id.btnSettings).performClick();
      run.idle(800);
    }
    SettingsPanel panel = run.activity.activePanel;
    int index = -1;
    int other = -1;
    for (int i = 0; i < panel.sidebarItems.size(); i++) {
      Command page = (Command) panel.sidebarItems.get(i);
      if (page.label.equals(label)) index = i;
      else if (page.row != null) other = i;
    }
    // Another page first, so the wanted one is built afresh.
    panel.getFocusableChild(other).requestFocus();
    run.idle(300);
    panel.getFocusableChild(index).requestFocus();
    run.idle(400);
    return run.activity.activePanel;
  }

  /** The row of the open page that shows this text (the clickable view around it), or null. */
  static View row(SettingsPanel panel, String text) {
    return clickable(findText(panel.itemList, text));
  }

  /** The clickable view around v (v itself when it is clickable), or null. */
  static View clickable(View v) {
    while (v != null && !v.hasOnClickListeners()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
    return v;
  }

  static TextView findText(View root, String text) {
    if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        TextView found = findText(((ViewGroup) root).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  static <T extends View> T find(View root, Class<T> type) {
    if (type.isInstance(root)) return type.cast(root);
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        T found = find(((ViewGroup) root).getChildAt(i), type);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** Clicks a view (OK on it) and lets the launcher act on it. */
  static void tap(TvRun run, View view) throws InterruptedException {
    view.performClick();
    run.idle(400);
  }

  /** Clicks the choice with this text in the launcher's latest popup. */
  void clickInPopup(TvRun run, String text) throws InterruptedException {
    tap(run, clickable(findText(shadowOf(app).getLatestPopupWindow().getContentView(), text)));
  }

  /** Lets the launcher run until the condition holds, for at most ms. */
  static void waitFor(TvRun run, BooleanSupplier condition, long ms) throws InterruptedException {
    for (long t = 0; t < ms && !condition.getAsBoolean(); t += 100) run.idle(100);
    assertTrue(condition.getAsBoolean());
  }

  /** Types text into the launcher's input popup and presses the keyboard's Done. */
  void typeIntoPopup(TvRun run, String text) throws InterruptedException {
    EditText field = find(shadowOf(app).getLatestPopupWindow().getContentView(), EditText.class);
    field.setText(text);
    field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    run.idle(300);
  }

  /** Profile > Restore From File with the given file picked, then Restore in the confirmation. */
  void restoreFromFile(TvRun run, File file) throws InterruptedException {
    PopupWindow before = shadowOf(app).getLatestPopupWindow();
    tap(run, row(openPage(run, "Profile"), "Restore From File"));
    ShadowActivity.IntentForResult pick = shadowOf(run.activity).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
    shadowOf(run.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    waitFor(run, () -> shadowOf(app).getLatestPopupWindow() != before, 3000);
    clickInPopup(run, "Restore");
  }

  /** A document picker on the TV, so the launcher offers Restore From File. */
  static void installDocumentPicker() {
    ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    ComponentName picker = new ComponentName("com.android.documentsui", "com.android.documentsui.picker.PickActivity");
    pm.addActivityIfNotPresent(picker);
    IntentFilter filter = new IntentFilter(Intent.ACTION_OPEN_DOCUMENT);
    filter.addCategory(Intent.CATEGORY_OPENABLE);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    try {
      filter.addDataType("*/*");
    } catch (IntentFilter.MalformedMimeTypeException e) {
      throw new IllegalStateException(e);
    }
    pm.addIntentFilterForActivity(picker, filter);
  }

  /** The packages of the home screen's app tiles. */
  static List<String> homeApps(TvRun run) {
    List<String> apps = new ArrayList<>();
    for (Object item : run.activity.tileAdapter.visibleItems) apps.add(((HomeItem) item).packageName);
    return apps;
  }

  /** The installed launcher and the APK at path get the same signing certificate (or another one). */
  void sign(String apkPath, boolean sameSigner) {
    ShadowPackageManager pm = shadowOf(app.getPackageManager());
    pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature("0a0b0c")};
    PackageInfo apk = new PackageInfo();
    apk.packageName = app.getPackageName();
    apk.signatures = new Signature[] {new Signature(sameSigner ? "0a0b0c" : "0d0e0f")};
    pm.setPackageArchiveInfo(apkPath, apk);
  }

  /** Posts a file to the upload page as the page's script does (fetch with the file as body). */
  static int upload(String address, String type, byte[] body) throws Exception {
    HttpURLConnection post = (HttpURLConnection) new URL(address + "/upload").openConnection();
    post.setRequestMethod("POST");
    post.setDoOutput(true);
    post.setRequestProperty("User-Agent", PHONE);
    post.setRequestProperty("Content-Type", type);
    post.setFixedLengthStreamingMode(body.length);
    try (OutputStream out = post.getOutputStream()) {
      out.write(body);
    }
    return post.getResponseCode();
  }

  /**
   * Connects the accessibility service as the system does once the user has turned it on: the
   * system's side gives it the service info built from the manifest and its xml.
   */
  void connect(RemapService service) throws Exception {
    AccessibilityServiceInfo info = new AccessibilityServiceInfo(
        app.getPackageManager().resolveService(new Intent(AccessibilityService.SERVICE_INTERFACE)
            .setPackage(app.getPackageName()), PackageManager.GET_META_DATA), app);
    // android:canTakeScreenshot (API 30) can't be compiled by the build's aapt (framework API 29),
    // so the capability the service asks for is granted here as the system would grant it.
    info.setCapabilities(info.getCapabilities() | AccessibilityServiceInfo.CAPABILITY_CAN_TAKE_SCREENSHOT);
    IAccessibilityServiceConnection connection = new IAccessibilityServiceConnection.Default() {
      @Override
      public AccessibilityServiceInfo getServiceInfo() {
        return info;
      }
    };
    IAccessibilityServiceClient.Stub.asInterface(service.onBind(new Intent(AccessibilityService.SERVICE_INTERFACE)))
        .init(connection, 7, new Binder());
  }

  static AccessibilityEvent windowOf(String pkg, String cls) {
    AccessibilityEvent event = new AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
    event.setPackageName(pkg);
    event.setClassName(cls);
    return event;
  }

  /**
   * The TV's address on its home network: the run's network has no LAN interface, so this
   * machine's loopback address stands for it (the upload server listens on every interface).
   */
  @Implements(HttpServer.class)
  public static class ShadowLanAddress {
    @Implementation
    protected static String getLocalIpAddress() {
      return InetAddress.getLoopbackAddress().getHostAddress();
    }
  }
}
