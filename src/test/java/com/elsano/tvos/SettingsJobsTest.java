package com.elsano.tvos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.Command;
import unnamed.OnlineWallpapers;
import unnamed.SettingsPanel;
import unnamed.WallpaperHelper;

/**
 * The settings panel and its pages, driven as the user drives them: the launcher
 * starts (TvRun), the status bar's settings button opens the panel, the D-pad moves along the
 * sidebar and OK presses a row; the tests check what the panel then shows and what the system,
 * the prefs or the ADB stand-in got.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobsTest {

  @Test
  public void panelPagesSearchAndBackStack() throws Exception {
    try (TvRun run = TvRun.start(true)) {
      SettingsPanel panel = open(run);
      // The panel opens on the profile page; moving along the sidebar shows each page.
      assertEquals("Profile", panel.titleView.getText().toString());
      page(run, "Bluetooth");
      assertEquals("Bluetooth", panel.titleView.getText().toString());
      // Typed search: the results page lists each matching row with its page.
      panel.getFocusableChild(0).requestFocus();
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      type(run, "font");
      assertEquals("Results for \u201cfont\u201d", panel.titleView.getText().toString());
      assertTrue(texts(list(run)), texts(list(run)).contains("Font Colour|Appearance"));
      press(run, list(run), "Font Colour");
      assertEquals("Appearance", panel.titleView.getText().toString());
      // A page opened from a row goes on the back stack; Back returns, then goes to the sidebar,
      // then closes the panel.
      press(run, list(run), "Text Size");
      assertEquals("Text Size", panel.titleView.getText().toString());
      run.key(KeyEvent.KEYCODE_BACK);
      assertEquals("Appearance", panel.titleView.getText().toString());
      run.key(KeyEvent.KEYCODE_BACK);
      assertTrue(panel.sidebarList.hasFocus());
      run.key(KeyEvent.KEYCODE_BACK);
      assertNull(run.activity.activePanel);
      // Voice search: the mic asks the recognizer, and its words open the results.
      panel = open(run);
      ViewGroup search = (ViewGroup) panel.getFocusableChild(0);
      search.getChildAt(search.getChildCount() - 1).performClick();
      Intent voice = shadowOf(run.activity).getNextStartedActivityForResult().intent;
      assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.getAction());
      ArrayList<String> words = new ArrayList<>(Collections.singletonList("wi-fi"));
      shadowOf(run.activity).receiveResult(voice, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, words));
      run.idle(800);
      assertEquals("Results for \u201cwi-fi\u201d", panel.titleView.getText().toString());
      assertTrue(texts(list(run)).contains("Show Wi-Fi|Status Bar & Weather"));
    }
  }

  @Test
  public void appearance() throws Exception {
    // A document picker on the TV offers "Install Custom Font".
    resolvable(new Intent("android.intent.action.OPEN_DOCUMENT").addCategory("android.intent.category.OPENABLE").setType("*/*"));
    try (TvRun run = TvRun.start(true)) {
      SettingsPanel panel = open(run);
      page(run, "Appearance");
      SharedPreferences look = run.activity.getSharedPreferences("appearance", 0);
      press(run, list(run), "Light");
      assertTrue(look.getBoolean("settings_light", false));
      press(run, list(run), "Automatic");
      assertEquals(1, look.getInt("dark_schedule", 0));
      assertTrue(texts(list(run)), texts(list(run)).contains("Dark Mode Schedule|Sunset to Sunrise"));
      // Liquid glass (the default) lays the blurred wallpaper under the status and weather pills.
      assertNotNull(run.activity.currentTile.bitmap);
      assertNotNull(run.activity.appearance.bitmap);
      press(run, list(run), "Liquid");
      assertEquals("frosted", look.getString("glass_style", "liquid"));
      // A choice page opens on the ticked row, so nothing is tried out before the user moves.
      press(run, list(run), "Text Size");
      run.idle(400);
      assertEquals(1, look.getInt("ui_text_size", 1));
      // Focus that leaves the ticked row and comes back within 140 ms tries nothing out.
      find(list(run), "Large").requestFocus();
      find(list(run), "Default").requestFocus();
      run.idle(400);
      assertEquals(1, look.getInt("ui_text_size", 1));
      press(run, list(run), "Large");
      assertEquals(2, look.getInt("ui_text_size", 1));
      // The font colour picker (hue bar and saturation square) saves the colour on Done.
      panel = reopenOn(run, "Appearance");
      press(run, list(run), "Font Colour");
      // Ten presses right on the square: half saturation of the red hue.
      for (int i = 0; i < 10; i++) popupKey(run, KeyEvent.KEYCODE_DPAD_RIGHT);
      press(run, popup(run.activity), "Done");
      float[] hsv = new float[3];
      android.graphics.Color.colorToHSV(look.getInt("ui_text_color", -1), hsv);
      assertEquals(0f, hsv[0], 0.01f);
      assertEquals(0.5f, hsv[1], 0.01f);
      // Installing a font: the picker's file is copied and used.
      panel = run.activity.activePanel;
      press(run, list(run), "Install Custom Font");
      Intent pick = shadowOf(run.activity).getNextStartedActivityForResult().intent;
      File font = new File(run.activity.getCacheDir(), "picked.ttf");
      Files.copy(new File("src/main/res/font/outfit.ttf").toPath(), font.toPath());
      shadowOf(run.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(font)));
      run.idle(1500);
      assertTrue(ShadowToast.showedToast("Font installed"));
      assertEquals(3, look.getInt("ui_font_v2", 1));
      assertTrue(new File(run.activity.getFilesDir(), "custom_font.ttf").isFile());
      // The icon pack is a choice of the home screen page.
      panel = reopenOn(run, "Home Screen");
      press(run, list(run), "Icon Pack");
      press(run, list(run), "Original");
      assertEquals("original", unnamed.IconPackUtils.getIconPack(run.activity));
      // Settings style: the tvOS style has no sidebar.
      panel = reopenOn(run, "Appearance");
      press(run, list(run), "Settings Style");
      press(run, list(run), "tvOS UI");
      assertEquals("hume", look.getString("settings_style", "sidebar"));
      assertNull(run.activity.activePanel.sidebarList);
      // In the tvOS style the pages are rows of one list. The compact dock; the launcher
      // restarts with it.
      run.activity.activePanel.close();
      open(run);
      press(run, list(run), "Appearance");
      press(run, list(run), "Dock Style");
      press(run, list(run), "Compact");
      assertEquals(1, look.getInt("dock_style", 0));
    }
  }

  @Test
  public void backgroundColourPresetsAndHsl() throws Exception {
    RuntimeEnvironment.getApplication().getSharedPreferences("appearance", 0).edit().putString("shelf_content", "off").commit();
    try (TvRun run = TvRun.start(true)) {
      SharedPreferences look = run.activity.getSharedPreferences("appearance", 0);
      topShelf(run);
      press(run, list(run), "Background");
      press(run, list(run), "Colour");
      run.key(KeyEvent.KEYCODE_BACK);
      // A preset colour, then the custom one with its hue, saturation and lightness sliders.
      press(run, list(run), "Colour");
      press(run, list(run), "Green");
      assertEquals(java.util.Arrays.asList(run.activity.getResources().getStringArray(R.array.cw_colours)).indexOf("Green"), look.getInt("cw_bg_c1", -1));
      press(run, list(run), "Custom");
      run.key(KeyEvent.KEYCODE_BACK);
      String shown = texts(list(run));
      assertTrue(shown, shown.contains(run.activity.getString(R.string.cw_hue)));
      float[] hsv = new float[3];
      android.graphics.Color.colorToHSV(look.getInt("cw_bg_c1_rgb", 0xFFD70015), hsv);
      int step = Math.round(hsv[0] / 5);
      // Four presses left on the hue slider: four steps of 5 degrees.
      find(list(run), run.activity.getString(R.string.cw_hue)).requestFocus();
      for (int i = 0; i < 4; i++) run.key(KeyEvent.KEYCODE_DPAD_LEFT);
      android.graphics.Color.colorToHSV(look.getInt("cw_bg_c1_rgb", 0), hsv);
      assertEquals((step - 4) * 5f, hsv[0], 1.5f);
    }
  }

  @Test
  public void wallpapers() throws Exception {
    resolvable(new Intent("android.intent.action.GET_CONTENT").setType("image/*").addCategory("android.intent.category.OPENABLE"));
    try (TvRun run = TvRun.start(true)) {
      SettingsPanel panel = open(run);
      page(run, "Home Screen");
      press(run, list(run), "Top Shelf");
      press(run, list(run), "Shelf Mode");
      press(run, list(run), "Wallpaper");
      SharedPreferences look = run.activity.getSharedPreferences("appearance", 0);
      assertEquals("wallpaper", look.getString("shelf_content", null));
      // Choosing the mode reloads the home screen, which closes the panel; the user opens it again.
      panel = topShelf(run);
      press(run, list(run), "Emoji Wallpapers");
      press(run, list(run), "\uD83E\uDD8A  Fox");
      run.idle(1500);
      assertEquals(8, look.getInt("wallpaper", 0));
      assertTrue(WallpaperHelper.cachedKey, WallpaperHelper.cachedKey.startsWith("8|"));
      assertEquals(WallpaperHelper.cachedBitmap, run.activity.cachedBitmap);
      // A depth scene with its clock, and its slideshow with the rotation interval.
      panel = topShelf(run);
      press(run, list(run), "Depth Scenes");
      press(run, list(run), "Desert Dunes");
      assertEquals(2201, look.getInt("wallpaper", 0));
      panel = topShelf(run);
      assertTrue(texts(list(run)), texts(list(run)).contains("Clock Font"));
      press(run, list(run), "Slideshow");
      assertTrue(look.getBoolean("wp_depth_show", false));
      press(run, list(run), "Change Every");
      press(run, list(run), "1 minute");
      assertEquals(60, look.getInt("wp_depth_interval", 300));
      // A gradient of three colours.
      panel = topShelf(run);
      press(run, list(run), "Gradient & Solid Colour");
      press(run, list(run), "Number of Colours");
      press(run, list(run), "3 Colours");
      assertEquals(502, look.getInt("wallpaper", 0));
      assertTrue(look.getBoolean("wp_grad_three", false));
      // Online pictures come from the photo stand-in.
      panel = topShelf(run);
      press(run, list(run), "Online Wallpapers");
      press(run, list(run), "Space");
      until(run, () -> OnlineWallpapers.getCachedFile(run.activity) != null);
      assertEquals(503, look.getInt("wallpaper", 0));
      assertNotNull(OnlineWallpapers.getCachedFile(run.activity));
      // An imported picture becomes the wallpaper.
      panel = topShelf(run);
      press(run, list(run), "Custom Wallpapers");
      Intent pick = shadowOf(run.activity).getNextStartedActivityForResult().intent;
      shadowOf(run.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(run, 0xFF2E7D32)));
      run.idle(1500);
      assertEquals(500, look.getInt("wallpaper", 0));
      assertTrue(new File(run.activity.getFilesDir(), "wallpaper.jpg").isFile());
      assertFalse(new File(run.activity.getFilesDir(), "avatar.png").exists());
      // Back on the home the picture shows, no longer under the panel's blurred backdrop.
      for (int i = 0; i < 4 && run.activity.activePanel != null; i++) run.key(KeyEvent.KEYCODE_BACK);
      int shown = run.screenshot(new File("target/wallpaper-imported.png")).getPixel(960, 300);
      assertTrue(Integer.toHexString(shown), Math.abs(Color.red(shown) - 0x2E) + Math.abs(Color.green(shown) - 0x7D) + Math.abs(Color.blue(shown) - 0x32) < 24);
    }
  }

  @Test
  public void profile() throws Exception {
    resolvable(new Intent("android.intent.action.GET_CONTENT").setType("image/*").addCategory("android.intent.category.OPENABLE"));
    try (TvRun run = TvRun.start(true)) {
      SettingsPanel panel = open(run);
      press(run, list(run), "Edit Name");
      type(run, "Ana");
      assertEquals("Ana", panel.avatarLabel.getText().toString());
      assertTrue(texts(list(run)).contains("Edit Name|Ana"));
      // The avatar strip: the photo button, the own-emoji button, then the 32 emojis.
      ViewGroup strip = (ViewGroup) ((ViewGroup) ((ViewGroup) list(run)).getChildAt(1)).getChildAt(0);
      strip.getChildAt(2 + 4).performClick();
      run.idle(800);
      assertEquals("emoji:4", run.activity.getSharedPreferences("profile", 0).getString("avatar", null));
      strip = (ViewGroup) ((ViewGroup) ((ViewGroup) list(run)).getChildAt(1)).getChildAt(0);
      strip.getChildAt(0).performClick();
      Intent pick = shadowOf(run.activity).getNextStartedActivityForResult().intent;
      shadowOf(run.activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture(run, 0xFFC62828)));
      run.idle(1500);
      assertEquals("photo", run.activity.getSharedPreferences("profile", 0).getString("avatar", null));
      byte[] png = Files.readAllBytes(new File(run.activity.getFilesDir(), "avatar.png").toPath());
      Bitmap avatar = BitmapFactory.decodeByteArray(png, 0, png.length);
      assertEquals(320, avatar.getWidth());
    }
  }

  @Test
  public void wifi() throws Exception {
    try (TvRun run = TvRun.start(true)) {
      SettingsPanel panel = open(run);
      page(run, "Wi-Fi");
      // The page scans through ADB; the known network and the others come from the TV's lists.
      until(run, () -> texts(list(run)).contains("Other Networks|Neighbour 2G"));
      String shown = texts(list(run));
      assertTrue(shown, shown.contains("Known Network|Home Net"));
      assertTrue(shown, shown.contains("Other Networks|Neighbour 2G"));
      press(run, list(run), "Neighbour 2G");
      type(run, "secret123");
      until(run, () -> texts(list(run)).contains("Home Net|Neighbour 2G"));
      assertTrue(run.adb.device.history.toString(), run.adb.device.history.contains("cmd wifi connect-network 'Neighbour 2G' wpa2 'secret123'"));
      assertTrue(ShadowToast.showedToast("Connecting to Neighbour 2G"));
      // The joined network is saved: the page lists it among the known ones.
      assertTrue(texts(list(run)), texts(list(run)).contains("Known Network|Home Net|Neighbour 2G"));
      press(run, list(run), "Home Net");
      press(run, popup(run.activity), "Forget Network");
      until(run, () -> !texts(list(run)).contains("Known Network|Home Net"));
      assertTrue(ShadowToast.showedToast("Home Net forgotten"));
      assertNull(run.adb.device.saved.get(0));
      assertFalse(texts(list(run)).contains("Known Network|Home Net"));
    }
  }

  @Test
  public void privateDnsAndVpnApps() throws Exception {
    // The rights "Give tvOS system rights" (ADB Tools) grants.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_SECURE_SETTINGS");
    try (TvRun run = TvRun.start(true)) {
      SettingsPanel panel = open(run);
      page(run, "VPN");
      press(run, list(run), "AdGuard DNS");
      assertEquals("hostname", Settings.Global.getString(run.activity.getContentResolver(), "private_dns_mode"));
      assertEquals("dns.adguard-dns.com", Settings.Global.getString(run.activity.getContentResolver(), "private_dns_specifier"));
      press(run, list(run), "Custom DNS");
      type(run, "dns.google");
      assertEquals("dns.google", Settings.Global.getString(run.activity.getContentResolver(), "private_dns_specifier"));
      assertTrue(texts(list(run)).contains("Custom DNS|dns.google  \u2713"));
      press(run, list(run), "Automatic");
      assertEquals("opportunistic", Settings.Global.getString(run.activity.getContentResolver(), "private_dns_mode"));
      // The ad-blocking test looks every listed name up; here no name resolves, so all count as blocked.
      press(run, list(run), "Test Ad Blocking");
      until(run, () -> texts(list(run)).contains("% blocked"));
      String result = texts(list(run));
      assertTrue(result, result.contains("100% blocked|40 of 40 ad domains"));
      assertTrue(result, result.contains("Normal sites blocked|5 of 5"));
      run.key(KeyEvent.KEYCODE_BACK);
      press(run, list(run), "VPN Settings");
      press(run, list(run), "Proton VPN");
      Intent store = lastStarted(run);
      assertEquals(Intent.ACTION_VIEW, store.getAction());
      assertTrue(store.getDataString(), store.getDataString().contains("ch.protonvpn.android"));
    }
  }

  @Test
  public void bluetooth() throws Exception {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH_CONNECT", "android.permission.BLUETOOTH_SCAN");
    try (TvRun run = TvRun.start(true)) {
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      SettingsPanel panel = open(run);
      page(run, "Bluetooth");
      press(run, list(run), "Bluetooth");
      run.idle(1600);
      assertTrue(adapter.isEnabled());
      assertTrue(adapter.isDiscovering());
      // A speaker in pairing mode is found by the scan.
      BluetoothDevice speaker = adapter.getRemoteDevice("00:11:22:33:44:55");
      shadowOf(speaker).setName("Living Room Speaker");
      shadowOf(speaker).setCreatedBond(true);
      run.activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, speaker));
      run.idle(500);
      assertTrue(texts(list(run)), texts(list(run)).contains("Living Room Speaker|Pair"));
      // The scan ends: the found speaker stays listed, with no "nothing found" advice.
      adapter.cancelDiscovery();
      run.activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
      run.idle(500);
      assertTrue(texts(list(run)), texts(list(run)).contains("Other Devices|Living Room Speaker|Pair"));
      press(run, list(run), "Living Room Speaker");
      assertTrue(ShadowToast.showedToast("Pairing with Living Room Speaker\u2026"));
      assertEquals(BluetoothDevice.BOND_BONDED, speaker.getBondState());
      shadowOf(adapter).setBondedDevices(Collections.singleton(speaker));
      run.idle(1600);
      assertTrue(texts(list(run)), texts(list(run)).contains("My Devices|Living Room Speaker"));
      press(run, list(run), "Living Room Speaker");
      press(run, popup(run.activity), "Forget Device");
      assertTrue(ShadowToast.showedToast("Living Room Speaker forgotten"));
      assertEquals(BluetoothDevice.BOND_NONE, speaker.getBondState());
    }
  }

  @Test
  public void systemPages() throws Exception {
    // The TV's own location screen, which the shortcuts list offers.
    resolvable(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    // 8 GB of storage with 3 GB free (4 KB blocks).
    org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 2097152, 786432, 786432);
    try (TvRun run = TvRun.start(true)) {
      SettingsPanel panel = open(run);
      page(run, "All Settings");
      press(run, list(run), "Storage");
      assertTrue(texts(list(run)), texts(list(run)).contains("Total|8.0 GB|Used|5.0 GB|Free|3.0 GB"));
      run.key(KeyEvent.KEYCODE_BACK);
      press(run, list(run), "Display");
      press(run, list(run), "Screen Off After");
      press(run, list(run), "5 minutes");
      run.idle(800);
      assertTrue(run.adb.device.history.contains("settings put system screen_off_timeout 300000"));
      assertEquals("300000", run.adb.device.settings.get("system").get("screen_off_timeout"));
      run.key(KeyEvent.KEYCODE_BACK);
      run.key(KeyEvent.KEYCODE_BACK);
      press(run, list(run), "Developer Options");
      press(run, list(run), "Stay Awake While Charging");
      run.idle(800);
      assertEquals("3", run.adb.device.settings.get("global").get("stay_on_while_plugged_in"));
      run.key(KeyEvent.KEYCODE_BACK);
      press(run, list(run), "Date & Time");
      assertTrue(texts(list(run)), texts(list(run)).contains("Time Zone|" + java.util.TimeZone.getDefault().getID()));
      run.key(KeyEvent.KEYCODE_BACK);
      press(run, list(run), "Location");
      assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", lastStarted(run).getAction());
      panel = open(run);
      // With screensavers on, the StandBy page names the stored clock style in its disabled row.
      run.activity.getSharedPreferences("appearance", 0).edit().putBoolean("aerial_on", true).putInt("standby_layout", 5).commit();
      page(run, "StandBy");
      assertTrue(texts(list(run)), texts(list(run)).contains("Clock Style|Solar"));
      // Sound: the volume stepper sets the music stream's volume.
      page(run, "Sound");
      AudioManager audio = (AudioManager) run.activity.getSystemService(Context.AUDIO_SERVICE);
      int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
      find(list(run), "Volume").requestFocus();
      run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
      assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
  }

  @Test
  public void topShelfSettings() throws Exception {
    RuntimeEnvironment.getApplication().getSharedPreferences("appearance", 0).edit().putString("shelf_content", "top_shelf").commit();
    try (TvRun run = TvRun.start(true)) {
      SharedPreferences shelf = run.activity.getSharedPreferences("suggestions", 0);
      until(run, () -> run.activity.items != null && !run.activity.items.isEmpty());
      assertFalse(newsOnly(run));
      SettingsPanel panel = topShelf(run);
      press(run, list(run), "Source");
      press(run, list(run), "TMDB (needs a free token)");
      assertEquals("tmdb", unnamed.ShelfSuggestions.sourceName(run.activity));
      // Home (the system pauses the launcher around the new intent): the hero's shelf comes again
      // from the new source (TMDB without its token: news only).
      run.controller.pause().newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).resume();
      until(run, () -> newsOnly(run));
      assertTrue(newsOnly(run));
      panel = topShelf(run);
      press(run, list(run), "TMDB token");
      AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
      editText(dialog.getWindow().getDecorView()).setText(" 0123456789abcdef0123456789abcdef ");
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      run.idle(800);
      assertEquals("0123456789abcdef0123456789abcdef", shelf.getString("tmdb_token", null));
      assertTrue(texts(list(run)).contains("TMDB token|Connected"));
      // Providers and languages are ticked in a list; the first provider is left out.
      press(run, list(run), "Streaming services");
      dialog = (AlertDialog) ShadowDialog.getLatestDialog();
      dialog.getListView().performItemClick(null, 0, 0);
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      run.idle(800);
      int providers = unnamed.ShelfSuggestions.PROVIDERS.size();
      assertEquals(providers - 1, shelf.getStringSet("providers", null).size());
      assertTrue(texts(list(run)).contains("Streaming services|" + (providers - 1) + " selected"));
      press(run, list(run), "Languages");
      dialog = (AlertDialog) ShadowDialog.getLatestDialog();
      dialog.getListView().performItemClick(null, 1, 1);
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
      run.idle(800);
      String language = unnamed.ShelfSuggestions.LANGUAGE_CODES[1];
      assertEquals(Collections.singleton(language), shelf.getStringSet("languages", null));
      assertTrue(texts(list(run)).contains("Languages|" + unnamed.ShelfSuggestions.LANGUAGE_NAMES[1]));
      // News sources: a newsroom switched off is left out of the feeds.
      press(run, list(run), "Newsrooms");
      String first = ((unnamed.FeedSource) unnamed.NewsFeeds.indianFeeds.get(0)).name;
      press(run, list(run), first);
      assertFalse(unnamed.NewsFeeds.getEnabledNewsSources(run.activity).contains(((unnamed.FeedSource) unnamed.NewsFeeds.indianFeeds.get(0)).id));
    }
  }

  // ---- helpers: what the user does with the remote ----

  /** Lets the launcher run until the condition holds, for at most ten seconds of its time. */
  private static void until(TvRun run, java.util.function.BooleanSupplier done) throws Exception {
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) run.idle(100);
  }

  /** True when the hero's shelf holds news alone. */
  private static boolean newsOnly(TvRun run) {
    for (Object item : run.activity.items) {
      if (!"news".equals(((unnamed.LauncherItem) item).media.type)) return false;
    }
    return true;
  }

  /** The status bar's settings button. */
  private static SettingsPanel open(TvRun run) throws Exception {
    run.activity.findViewById(R.id.btnSettings).performClick();
    run.idle(800);
    return run.activity.activePanel;
  }

  /** Opens the settings again on a page (after a change that rebuilt the panel). */
  private static SettingsPanel reopenOn(TvRun run, String label) throws Exception {
    if (run.activity.activePanel != null) run.activity.activePanel.close();
    open(run);
    page(run, label);
    return run.activity.activePanel;
  }

  private static SettingsPanel topShelf(TvRun run) throws Exception {
    SettingsPanel panel = reopenOn(run, "Home Screen");
    press(run, list(run), "Top Shelf");
    return panel;
  }

  /** The D-pad moves along the sidebar to a page. */
  private static void page(TvRun run, String label) throws Exception {
    SettingsPanel panel = run.activity.activePanel;
    for (int i = 0; i < panel.sidebarItems.size(); i++) {
      if (((Command) panel.sidebarItems.get(i)).label.equals(label)) {
        panel.getFocusableChild(i).requestFocus();
        run.idle(600);
        return;
      }
    }
    throw new AssertionError("no page " + label);
  }

  /** Moves to the row that shows this text and presses OK on it. */
  private static void press(TvRun run, View root, String text) throws Exception {
    View row = find(root, text);
    if (row == null) throw new AssertionError("no row " + text + " in " + texts(root));
    row.requestFocus();
    row.performClick();
    run.idle(800);
  }

  /** The rows of the page on screen (a change of theme or style builds the panel anew). */
  private static View list(TvRun run) {
    return run.activity.activePanel.itemList;
  }

  /** Types into the open text dialog and confirms with the keyboard's Done. */
  private static void type(TvRun run, String text) throws Exception {
    EditText field = editText(popup(run.activity));
    field.setText(text);
    field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    run.idle(1200);
  }

  /** A key of the remote while a popup (its own window) has the focus. */
  private static void popupKey(TvRun run, int keyCode) throws Exception {
    View root = popup(run.activity).getRootView();
    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    run.idle(100);
  }

  /** The activity the launcher started last. */
  private static Intent lastStarted(TvRun run) {
    Intent last = null;
    for (Intent next; (next = shadowOf(run.activity).getNextStartedActivity()) != null; ) last = next;
    return last;
  }

  private static View popup(MainActivity activity) {
    for (int i = activity.pendingTasks.size() - 1; i >= 0; i--) {
      PopupWindow window = (PopupWindow) ((WeakReference) activity.pendingTasks.get(i)).get();
      if (window != null && window.isShowing()) return window.getContentView();
    }
    throw new AssertionError("no popup");
  }

  private static View find(View view, String text) {
    if (view.getVisibility() != View.VISIBLE) return null;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = find(((ViewGroup) view).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return view.isFocusable() && shows(view, text) ? view : null;
  }

  /** True when a visible text under the view reads exactly this. */
  private static boolean shows(View view, String text) {
    if (view.getVisibility() != View.VISIBLE) return false;
    if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
    }
    return false;
  }

  private static EditText editText(View view) {
    if (view instanceof EditText) return (EditText) view;
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      EditText field = editText(((ViewGroup) view).getChildAt(i));
      if (field != null) return field;
    }
    return null;
  }

  /** The visible texts under a view, joined with "|". */
  private static String texts(View view) {
    StringBuilder all = new StringBuilder();
    collect(view, all);
    return all.toString();
  }

  private static void collect(View view, StringBuilder all) {
    if (view.getVisibility() != View.VISIBLE) return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
      all.append(all.length() > 0 ? "|" : "").append(((TextView) view).getText());
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      collect(((ViewGroup) view).getChildAt(i), all);
    }
  }

  /** Makes an activity on the TV answer this intent (a picker, a system screen). */
  private static void resolvable(Intent intent) throws Exception {
    ComponentName picker = new ComponentName("com.android.documentsui", "com.android.documentsui.Picker" + intent.getAction().hashCode());
    org.robolectric.shadows.ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    pm.addActivityIfNotPresent(picker);
    IntentFilter filter = new IntentFilter(intent.getAction());
    if (intent.getCategories() != null) for (String category : intent.getCategories()) filter.addCategory(category);
    if (intent.getType() != null) filter.addDataType(intent.getType());
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    pm.addIntentFilterForActivity(picker, filter);
  }

  /** A picture the picker hands back: a file with a plain colour. */
  private static Uri picture(TvRun run, int colour) throws Exception {
    Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
    bitmap.eraseColor(colour);
    File file = new File(run.activity.getCacheDir(), "picked-" + Integer.toHexString(colour) + ".png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return Uri.fromFile(file);
  }
}
