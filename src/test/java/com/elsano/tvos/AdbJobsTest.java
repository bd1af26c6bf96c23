package com.elsano.tvos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.accessibilityservice.IAccessibilityServiceClient;
import android.accessibilityservice.IAccessibilityServiceConnection;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.os.Binder;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityInteractionClient;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.DeviceState;
import unnamed.AdbHelper;
import unnamed.DebloatUtils;
import unnamed.GroupedEntry;
import unnamed.IconPackUtils;
import unnamed.LauncherUtils;
import unnamed.PackageFilters;
import unnamed.ProfileAvatar;
import unnamed.SettingsPanel;

/**
 * The ADB area's jobs as a user runs them on the TV: settings pages opened from the status bar's
 * button, rows focused and pressed, popups answered, the first-run wizard walked, the remote's keys
 * pressed and the accessibility service connected by the system. What the TV gets is read from the
 * ADB daemon stand-in's state (stubs.DeviceState).
 */
@RunWith(RobolectricTestRunner.class)
public class AdbJobsTest {
  static final String SELF = "com.elsano.tvos";
  final Application app = RuntimeEnvironment.getApplication();

  @Before
  @After
  public void dropTheAdbConnection() {
    // The app's ADB connection is static, and each test's daemon is a new one.
    AdbHelper.disconnect();
  }

  /** A model's list from cleanyourtv.tsv is disabled over ADB, then Restore All brings it back. */
  @Test
  public void debloatDisablesAModelListAndRestoresIt() throws Exception {
    String[] sony = {"com.sony.dtv.sonyselect", "com.sony.dtv.promos"};
    for (String name : sony) installSystemApp(name);
    try (TvRun run = TvRun.start(true)) {
      for (String name : sony) {
        DeviceState.Pkg pkg = new DeviceState.Pkg();
        pkg.system = true;
        run.adb.device.packages.put(name, pkg);
      }
      SettingsPanel panel = settings(run, "TV Debloat");
      press(run, panel.itemList, "Clean Your TV");
      press(run, panel.itemList, "Sony");
      press(run, panel.itemList, "Sony Bravia Android TV");
      press(run, panel.itemList, "Disable 2 apps");
      press(run, popup(), "Disable 2 apps");
      waitFor(run, () -> !run.adb.device.packages.get(sony[1]).enabled, 8000);
      assertFalse(run.adb.device.packages.get(sony[0]).enabled);
      assertTrue(run.adb.device.history.contains("pm disable-user --user 0 com.sony.dtv.promos"));

      for (int i = 0; i < 3; i++) run.key(KeyEvent.KEYCODE_BACK);
      assertEquals("2   \u203a", statusOf(panel, "Restore Removed Apps"));
      press(run, panel.itemList, "Restore Removed Apps");
      press(run, panel.itemList, "Restore All");
      waitFor(run, () -> shows(panel.itemList, "Nothing has been removed from here yet."), 8000);
      for (String name : sony) assertTrue(run.adb.device.packages.get(name).enabled);
      assertTrue(DebloatUtils.loadRemoved(app).isEmpty());

      // Every model's list can act: with one of its packages installed, its page offers to disable it.
      for (Object model : PackageFilters.loadCleanList(app)) {
        installSystemApp((String) ((GroupedEntry) model).items.get(0));
        run.activity.showDisableableApps(panel, (GroupedEntry) model);
        assertFalse(((GroupedEntry) model).label, shows(panel.itemList, "Nothing from this model's list is installed"
            + " and switched on here. Either it was cleaned already, or this is not the same TV."));
        panel.itemList.removeAllViews();
      }
    }
  }

  void installSystemApp(String name) {
    PackageInfo info = new PackageInfo();
    info.packageName = name;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = name;
    info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
    shadowOf(app.getPackageManager()).installPackage(info);
  }

  /**
   * ADB Tools connects on the port, gives the app its rights, runs a command preset, in
   * Secure mode turns ADB off a few seconds after use, and revokes the rights.
   */
  @Test
  public void adbToolsConnectGrantRunPresetSwitchOffAndRevoke() throws Exception {
    Settings.Global.putInt(app.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
    try (TvRun run = TvRun.start(true)) {
      DeviceState tv = run.adb.device;
      SettingsPanel panel = settings(run, "ADB Tools");
      press(run, panel.itemList, "Connect");
      waitFor(run, () -> shows(panel.itemList, "Connected"), 8000);
      assertEquals("getprop ro.product.model", tv.history.get(0));

      press(run, panel.itemList, "Give tvOS system rights");
      waitFor(run, () -> "Done (8 of 8)".equals(ShadowToast.getTextOfLatestToast()), 8000);
      assertTrue(tv.packages.get(SELF).granted.contains(Manifest.permission.WRITE_SECURE_SETTINGS));
      assertEquals("allow", tv.appops.get(SELF + " GET_USAGE_STATS"));
      assertTrue(tv.listeners.contains(SELF + "/" + SELF + ".NotifListener"));
      // The TV now holds the grant: the page, opened again, offers the ADB mode.
      shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
      page(run, panel, "About");
      page(run, panel, "ADB Tools");
      press(run, panel.itemList, "ADB Mode");
      press(run, panel.itemList, "Secure (ADB on only while used)");
      run.key(KeyEvent.KEYCODE_BACK);
      assertEquals(0, Settings.Global.getInt(app.getContentResolver(), Settings.Global.ADB_ENABLED));

      press(run, panel.itemList, "ADB commands");
      press(run, panel.itemList, "Set as the default launcher");
      waitFor(run, () -> SELF.equals(tv.roles.get("android.app.role.HOME")), 8000);
      assertTrue(AdbHelper.connected);
      run.idle(6000);
      assertFalse(AdbHelper.connected);

      run.key(KeyEvent.KEYCODE_BACK);
      press(run, panel.itemList, "Revoke all ADB rights");
      press(run, popup(), "Revoke");
      // Not an admin yet: the batch goes on past the step that fails and names it.
      waitFor(run, () -> "Done 10 of 11. Did not go through: Device Administrator".equals(ShadowToast.getTextOfLatestToast()), 8000);
      assertTrue(tv.packages.get(SELF).granted.isEmpty());
      assertEquals("default", tv.appops.get(SELF + " GET_USAGE_STATS"));
      assertTrue(tv.listeners.isEmpty());
    }
  }

  /** ADB Tools' port: out-of-range numbers are refused; a port nothing listens on fails to connect. */
  @Test
  public void adbPortIsCheckedAndAFailedConnectIsReported() throws Exception {
    try (TvRun run = TvRun.start(true)) {
      SettingsPanel panel = settings(run, "ADB Tools");
      press(run, panel.itemList, "Port");
      type(run, "80");
      assertEquals("Enter a number from 1024 to 65535", ShadowToast.getTextOfLatestToast());
      assertEquals(5555, AdbHelper.getAdbPort(app));

      press(run, panel.itemList, "Port");
      type(run, "5556");
      assertEquals("5556", statusOf(panel, "Port"));
      press(run, panel.itemList, "Connect");
      waitFor(run, () -> ShadowToast.getTextOfLatestToast().startsWith("Could not connect ("), 8000);
      assertTrue(shows(panel.itemList, "Not connected"));
      assertTrue(run.adb.device.history.isEmpty());
    }
  }

  /**
   * tvOS made the Home app over ADB, the accessibility service and the launcher override,
   * autostart, the device administrator, and "Remove as default launcher" undoing it.
   */
  @Test
  public void defaultLauncherRoleOverrideAutostartAdminAndRemoval() throws Exception {
    // Given earlier through "Give tvOS system rights".
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
    try (TvRun run = TvRun.start(true)) {
      DeviceState tv = run.adb.device;
      SettingsPanel panel = settings(run, "ADB Tools");
      press(run, panel.itemList, "Set tvOS as the default launcher");
      waitFor(run, () -> SELF.equals(tv.roles.get("android.app.role.HOME")), 8000);

      page(run, panel, "Default Launcher");
      press(run, panel.itemList, "Accessibility Service");
      assertTrue(LauncherUtils.isAccessibilityEnabled(app));
      press(run, panel.itemList, "Override current launcher");
      assertFalse(app.getSharedPreferences("appearance", 0).getBoolean("override_stock_launcher", true));
      press(run, panel.itemList, "Autostart on boot");
      assertFalse(BootReceiver.isLaunchOnBootEnabled(app));
      press(run, panel.itemList, "Device Administrator");
      waitFor(run, () -> !tv.admins.isEmpty(), 8000);
      assertEquals(List.of(SELF + "/.AdminReceiver"), tv.admins);

      page(run, panel, "ADB Tools");
      press(run, panel.itemList, "Remove as default launcher");
      press(run, popup(), "Remove");
      waitFor(run, () -> "Done (4 of 4)".equals(ShadowToast.getTextOfLatestToast()), 8000);
      assertNull(tv.roles.get("android.app.role.HOME"));
      assertTrue(tv.admins.isEmpty());
      assertEquals("default", tv.appops.get(SELF + " SYSTEM_ALERT_WINDOW"));
    }
  }

  /**
   * A remote button captured by the accessibility service while the remap popup waits is
   * mapped to an app; the launcher and the service then open it, and a volume key held (seen
   * through ADB getevent) keeps stepping the volume until it is released.
   */
  @Test
  public void remoteButtonRemapAndVolumeHold() throws Exception {
    try (TvRun run = TvRun.start(true)) {
      SettingsPanel panel = settings(run, "ADB Tools");
      press(run, panel.itemList, "Connect");
      waitFor(run, () -> AdbHelper.connected, 8000);
      ServiceController<RemapService> service = connectRemapService();
      try {
        page(run, panel, getString(R.string.settings_remote));
        press(run, panel.itemList, getString(R.string.remote_buttons));
        press(run, panel.itemList, getString(R.string.remap_add));
        assertTrue(service.get().onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED)));
        run.idle(100);
        assertTrue(service.get().onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_PROG_RED)));
        run.idle(200);
        press(run, popup(), "Open Netflix");
        assertEquals("app:com.netflix.ninja", app.getSharedPreferences("remaps", 0).getString("k" + KeyEvent.KEYCODE_PROG_RED, null));
        assertTrue(shows(panel.itemList, LauncherUtils.keyCodeToLabel(KeyEvent.KEYCODE_PROG_RED) + "  \u2192  Netflix"));

        while (run.activity.activePanel != null) run.key(KeyEvent.KEYCODE_BACK);
        shadowOf(run.activity).clearNextStartedActivities();
        run.key(KeyEvent.KEYCODE_PROG_RED);
        assertEquals("com.netflix.ninja", shadowOf(run.activity).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(service.get().onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PROG_RED)));
        assertEquals("com.netflix.ninja", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        waitFor(run, () -> run.adb.device.history.contains("getevent -l"), 4000);
        AudioManager audio = (AudioManager) app.getSystemService(AudioManager.class);
        int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        run.adb.device.keyEvents.add("/dev/input/event3: EV_KEY       KEY_VOLUMEUP         DOWN");
        run.idle(1700);
        int held = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertTrue(held >= before + 2);
        run.adb.device.keyEvents.add("/dev/input/event3: EV_KEY       KEY_VOLUMEUP         UP");
        run.idle(300);
        int released = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        run.idle(600);
        assertEquals(released, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
      } finally {
        service.destroy();
        AccessibilityInteractionClient.removeConnection(9);
      }
    }
  }

  /**
   * The launcher's first start opens the wizard; each step's choice is kept, the ADB step
   * sets the TV up, and finishing marks setup done, so the launcher no longer opens it.
   */
  @Test
  @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
  public void firstRunWizardKeepsEachChoiceAndFinishes() throws Exception {
    try (TvRun run = TvRun.start(false)) {
      Intent wizard = shadowOf(run.activity).getNextStartedActivity();
      assertEquals(SetupActivity.class.getName(), wizard.getComponent().getClassName());
      ActivityController<SetupActivity> setup = Robolectric.buildActivity(SetupActivity.class, wizard).setup();
      step(run, setup, "Get Started");
      step(run, setup, "Deutsch");
      assertEquals("de", app.getSharedPreferences("lang", 0).getString("code", ""));
      assertEquals(SetupActivity.STEP_SHELF, setup.get().currentStep);
      step(run, setup, "Top Shelf");
      assertEquals("top_shelf", app.getSharedPreferences("appearance", 0).getString("shelf_content", null));
      step(run, setup, "Continue");
      step(run, setup, "Set Up Automatically");
      waitFor(run, () -> shows(setup.get().contentLayout, "Done (9 of 9)"), 8000);
      assertEquals(SELF, run.adb.device.roles.get("android.app.role.HOME"));
      assertTrue(run.adb.device.packages.get(SELF).granted.contains(Manifest.permission.WRITE_SECURE_SETTINGS));
      // The TV holds the grant now, so the next step switches the accessibility service on itself.
      shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS);
      step(run, setup, "Continue");
      step(run, setup, "Accessibility Service");
      assertTrue(LauncherUtils.isAccessibilityEnabled(app));
      step(run, setup, "Continue");
      step(run, setup, "Continue");
      step(run, setup, "Frosted Glass");
      step(run, setup, "Continue");
      step(run, setup, "Original Icons");
      step(run, setup, "Continue");
      step(run, setup, "No Weather");
      step(run, setup, "Continue");
      step(run, setup, "Dark Mode");
      step(run, setup, "Continue");
      step(run, setup, "Your Name");
      AlertDialog name = (AlertDialog) ShadowAlertDialog.getLatestDialog();
      ((EditText) findType(name.getWindow().getDecorView(), EditText.class)).setText("Living Room");
      name.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      run.idle(300);
      assertEquals("Living Room", ProfileAvatar.getProfileName(app));
      step(run, setup, "\uD83E\uDD8A");
      step(run, setup, "Continue");
      step(run, setup, "Start Using tvOS");
      assertEquals("frosted", app.getSharedPreferences("appearance", 0).getString("glass_style", null));
      assertEquals("original", IconPackUtils.getIconPack(app));
      assertFalse(app.getSharedPreferences("appearance", 0).getBoolean("dark_mode", true));
      assertFalse(app.getSharedPreferences("weather", 0).getBoolean("enabled", true));
      assertTrue(app.getSharedPreferences("setup", 0).getBoolean("setup_done", false));
      assertTrue(setup.get().isFinishing());
      Intent back = shadowOf(setup.get()).getNextStartedActivity();
      assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
      // The home the wizard goes back to follows its choices: the Top Shelf, and German's clock.
      run.controller.pause().stop();
      run.back(back);
      for (int i = 0; i < 20 && run.activity.items == null; i++) run.idle(500);
      assertNotNull(((unnamed.LauncherItem) run.activity.items.get(0)).media);
      assertEquals("Do., 1. Jan.  00:00", ((TextView) run.activity.findViewById(R.id.clock)).getText().toString());

      run.controller.pause().resume();
      run.idle(300);
      assertNull(shadowOf(run.activity).getNextStartedActivity());
    }
  }

  /**
   * The categories the debloat pages sort and guard apps by: listed extras before the protected
   * prefixes, "android" only as a whole name, and every app that is not a system app on its own.
   */
  @Test
  public void debloatCategories() {
    assertEquals(3, DebloatUtils.classifyPackage("com.android.tv.dreams", true));
    assertEquals(1, DebloatUtils.classifyPackage("com.android.tv.settings", true));
    assertEquals(1, DebloatUtils.classifyPackage("android", true));
    assertEquals(2, DebloatUtils.classifyPackage("android.ext.services", true));
    assertEquals(2, DebloatUtils.classifyPackage("com.sony.dtv.promos", true));
    assertEquals(4, DebloatUtils.classifyPackage("com.android.settings", false));
  }

  // --- how the user gets there -------------------------------------------------------------

  String getString(int id) {
    return app.getString(id);
  }

  /** Opens the settings from the status bar's button and focuses a sidebar page, as the D-pad does. */
  static SettingsPanel settings(TvRun run, String page) throws InterruptedException {
    run.activity.findViewById(R.id.btnSettings).performClick();
    run.idle(800);
    SettingsPanel panel = run.activity.activePanel;
    page(run, panel, page);
    return panel;
  }

  static void page(TvRun run, SettingsPanel panel, String page) throws InterruptedException {
    View entry = find(panel.sidebarList, page);
    assertNotNull("no settings page " + page, entry);
    entry.requestFocus();
    run.idle(600);
  }

  /** Focuses the row that shows text and presses OK on it. */
  static void press(TvRun run, View root, String text) throws InterruptedException {
    View row = find(root, text);
    assertNotNull("no row " + text, row);
    row.requestFocus();
    row.performClick();
    run.idle(1200);
  }

  /**
   * Presses a row of the wizard. First each row and chip of the step is reached, as with the
   * D-pad, and shows whole on the screen (the language step shows five languages at a time).
   */
  static void step(TvRun run, ActivityController<SetupActivity> setup, String text) throws InterruptedException {
    for (View item : setup.get().currentStep == SetupActivity.STEP_LANGUAGE ? new java.util.ArrayList<View>() : setup.get().items) {
      item.requestFocus();
      run.idle(100);
      assertTrue(item + " on step " + setup.get().currentStep, whole(item));
    }
    press(run, setup.get().contentLayout, text);
  }

  /** True when the view shows whole on the screen, each of its texts at least a line high, a chip's label on one line. */
  static boolean whole(View view) {
    if (view instanceof TextView && ((TextView) view).length() == 0) return true;
    android.graphics.Rect shown = new android.graphics.Rect();
    if (!view.getGlobalVisibleRect(shown) || shown.width() < view.getWidth() || shown.height() < view.getHeight()) return false;
    if (view instanceof TextView) return view.getHeight() >= ((TextView) view).getLineHeight() && (!view.isClickable()
        || ((TextView) view).getPaint().measureText(((TextView) view).getText().toString()) <= view.getWidth() - view.getPaddingLeft() - view.getPaddingRight());
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      if (!whole(((ViewGroup) view).getChildAt(i))) return false;
    }
    return true;
  }

  View popup() {
    return shadowOf(app).getLatestPopupWindow().getContentView();
  }

  /** Types into the launcher's text input popup and presses the keyboard's Done. */
  void type(TvRun run, String text) throws InterruptedException {
    EditText field = (EditText) findType(popup(), EditText.class);
    field.setText(text);
    field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    run.idle(600);
  }

  static void waitFor(TvRun run, BooleanSupplier condition, long ms) throws InterruptedException {
    for (long t = 0; t < ms && !condition.getAsBoolean(); t += 100) run.idle(100);
    assertTrue(condition.getAsBoolean());
  }

  /** The accessibility service as the system connects it once the user has turned it on. */
  ServiceController<RemapService> connectRemapService() throws Exception {
    ServiceController<RemapService> controller = Robolectric.buildService(RemapService.class).create();
    AccessibilityServiceInfo info = new AccessibilityServiceInfo(
        app.getPackageManager().resolveService(new Intent(AccessibilityService.SERVICE_INTERFACE)
            .setPackage(app.getPackageName()), android.content.pm.PackageManager.GET_META_DATA), app);
    IAccessibilityServiceConnection connection = new IAccessibilityServiceConnection.Default() {
      @Override
      public AccessibilityServiceInfo getServiceInfo() {
        return info;
      }
    };
    IAccessibilityServiceClient.Stub.asInterface(controller.get().onBind(new Intent(AccessibilityService.SERVICE_INTERFACE)))
        .init(connection, 9, new Binder());
    return controller;
  }

  // --- what the user sees ------------------------------------------------------------------

  static boolean shows(View root, String text) {
    if (root.getVisibility() != View.VISIBLE) return false;
    if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return true;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
      }
    }
    return false;
  }

  /** The deepest focusable or clickable view that shows text. */
  static View find(View root, String text) {
    if (root.getVisibility() != View.VISIBLE) return null;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View found = find(((ViewGroup) root).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return (root.isFocusable() || root.isClickable()) && shows(root, text) ? root : null;
  }

  static View findType(View root, Class<?> type) {
    if (type.isInstance(root)) return root;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View found = findType(((ViewGroup) root).getChildAt(i), type);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The status text at the end of a settings row. */
  static String statusOf(SettingsPanel panel, String title) {
    return ((TextView) find(panel.itemList, title).findViewById(R.id.status)).getText().toString();
  }
}
