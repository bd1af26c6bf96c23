package com.elsano.tvos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import unnamed.AppearancePrefs;
import unnamed.AppUsage;
import unnamed.ControlCenterOverlay;
import unnamed.HomeItem;
import unnamed.RecentAppsStrip;
import unnamed.RowViews;

/**
 * The panels (Control Center and its edit mode, the overlay over other apps,
 * recents, the Dynamic Island, the inputs popup, the home widgets, the weather, the screensaver
 * and StandBy), each started as the user starts it in the launcher TvRun runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PanelJobsTest {

  static SharedPreferences prefs(String name) {
    return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
  }

  static List<View> windows(Context context) {
    return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
  }

  /** The shown view whose text is text, in the app's windows (popups included). */
  static TextView text(Context context, String text) {
    for (View window : windows(context)) {
      TextView found = text(window, text, false);
      if (found != null) return found;
    }
    return null;
  }

  static TextView text(View view, String text) {
    return text(view, text, false);
  }

  /** A shown TextView under view with that text; with inRow, only one that a row or button holds. */
  static TextView text(View view, String text, boolean inRow) {
    if (view.getVisibility() != View.VISIBLE) return null;
    if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(text) && (!inRow || row(view) != null)) return (TextView) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        TextView found = text(((ViewGroup) view).getChildAt(i), text, inRow);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The clickable view (row, button, tile) that holds view, or null. */
  static View row(View view) {
    while (view != null && !view.isClickable()) view = view.getParent() instanceof View ? (View) view.getParent() : null;
    return view;
  }

  /** Clicks the row or button that shows label, as OK on it does. */
  static void click(TvRun run, String label) throws InterruptedException {
    View view = null;
    for (View window : windows(run.activity)) {
      if (view == null) view = text(window, label, true);
    }
    assertNotNull("no \"" + label + "\" to click", view);
    row(view).performClick();
    run.idle(600);
  }

  /** The Control Center tile with the given key. */
  static View tile(TvRun run, String key) {
    ViewGroup grid = run.activity.controlCenterView.findViewById(R.id.ccGrid);
    for (int i = 0; i < grid.getChildCount(); i++) {
      Object tag = grid.getChildAt(i).getTag();
      if (tag instanceof RowViews && key.equals(((RowViews) tag).title)) return grid.getChildAt(i);
    }
    return null;
  }

  /** True when each tile and button of the Control Center lies inside its card, each button's label whole. */
  static boolean insideCard(TvRun run) {
    View card = run.activity.controlCenterView;
    int[] at = new int[2];
    card.getLocationOnScreen(at);
    android.graphics.Rect box = new android.graphics.Rect(at[0], at[1], at[0] + card.getWidth(), at[1] + card.getHeight());
    ArrayList<View> views = new ArrayList<>();
    views.add(card.findViewById(R.id.ccGrid));
    for (int i = 0; i < views.size(); i++) {
      View view = views.get(i);
      for (int j = 0; view instanceof ViewGroup && !view.isClickable() && j < ((ViewGroup) view).getChildCount(); j++) views.add(((ViewGroup) view).getChildAt(j));
      if (!view.isClickable() || view.getVisibility() != View.VISIBLE) continue;
      view.getLocationOnScreen(at);
      if (!box.contains(new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()))) return false;
      if (view instanceof TextView && ((TextView) view).getPaint().measureText(((TextView) view).getText().toString())
          > view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) return false;
    }
    return true;
  }

  static String layout() {
    return prefs("cc_layout").getString("tiles", null);
  }

  /** The system's usage stats: the apps were used a minute apart, the first most recently. */
  static void used(String... packages) {
    UsageStatsManager usage = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
    long now = System.currentTimeMillis();
    for (int i = 0; i < packages.length; i++) {
      shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
          .setPackageName(packages[i]).setFirstTimeStamp(now - 3600_000L).setLastTimeStamp(now)
          .setLastTimeUsed(now - 60_000L * (i + 1)).build());
    }
  }

  /** Recents as the accessibility service opens it over an app (and the recents tile does too). */
  static void showRecents(TvRun run) throws InterruptedException {
    run.controller.newIntent(new Intent(run.activity, MainActivity.class).putExtra("show_recents", true));
    run.idle(1000);
  }

  @Test
  public void controlCenterTilesRunTheirActions() throws Exception {
    // The user's saved tiles (Edit Tiles): the panel tiles and a settings shortcut.
    prefs("cc_layout").edit().putString("tiles",
        "wifi:0,bluetooth:0,dark:0,inputs:0,weather:0,widgets:1,recents:0,st_display:0,settings:0,standby:0").commit();
    try (TvRun run = TvRun.start(true)) {
      // Closed by BACK or by MENU, the Control Center hands the focus back to the grid.
      run.key(KeyEvent.KEYCODE_MENU);
      assertTrue(run.activity.isControlCenterShowing());
      run.key(KeyEvent.KEYCODE_BACK);
      assertEquals("Netflix", HomeJobsTest.focusedLabel(run));
      run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
      assertEquals("Plex", HomeJobsTest.focusedLabel(run));
      run.key(KeyEvent.KEYCODE_MENU);
      run.key(KeyEvent.KEYCODE_MENU);
      assertFalse(run.activity.isControlCenterShowing());
      assertEquals("Plex", HomeJobsTest.focusedLabel(run));
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      assertEquals("com.plexapp.android", shadowOf(run.activity).getNextStartedActivity().getComponent().getPackageName());

      android.bluetooth.BluetoothAdapter bluetooth = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
      bluetooth.enable();
      shadowOf(bluetooth).setBondedDevices(java.util.Set.of(bluetooth.getRemoteDevice("00:11:22:33:44:55")));
      run.key(KeyEvent.KEYCODE_MENU);
      assertTrue(run.activity.isControlCenterShowing());
      View panel = run.activity.controlCenterView;

      // The open page follows its own switch: off hides the network and Scan, on shows them.
      tile(run, "wifi").performClick();
      run.idle(400);
      assertNotNull(text(panel, "Scan"));
      String on = run.activity.getString(R.string.state_on);
      String off = run.activity.getString(R.string.state_off);
      row(text(panel, on)).performClick();
      run.idle(1000);
      assertNotNull(text(panel, off));
      assertNull(text(panel, "Scan"));
      assertNull(text(panel, run.activity.getString(R.string.connected)));
      row(text(panel, off)).performClick();
      run.idle(1000);
      assertNotNull(text(panel, on));
      assertNotNull(text(panel, "Scan"));
      assertNotNull(text(panel, run.activity.getString(R.string.connected)));
      run.key(KeyEvent.KEYCODE_BACK);
      tile(run, "bluetooth").performClick();
      run.idle(400);
      assertEquals("bluetooth", run.activity.panelName);
      assertNotNull(text(panel, "00:11:22:33:44:55"));
      row(text(panel, on)).performClick();
      run.idle(1000);
      assertNotNull(text(panel, off));
      assertNull(text(panel, "00:11:22:33:44:55"));
      row(text(panel, off)).performClick();
      run.idle(1000);
      assertNotNull(text(panel, on));
      assertNotNull(text(panel, "00:11:22:33:44:55"));
      run.key(KeyEvent.KEYCODE_BACK);
      tile(run, "inputs").performClick();
      run.idle(400);
      assertNotNull(text(panel, "HDMI 1"));
      assertNotNull(text(panel, "Live TV"));
      run.key(KeyEvent.KEYCODE_BACK);
      tile(run, "weather").performClick();
      run.idle(400);
      assertNotNull(text(panel, "Feels like"));
      run.key(KeyEvent.KEYCODE_BACK);

      boolean dark = AppearancePrefs.isDarkMode(run.activity);
      tile(run, "dark").performClick();
      run.idle(400);
      assertNotEquals(dark, AppearancePrefs.isDarkMode(run.activity));
      tile(run, "widgets").performClick();
      run.idle(400);
      assertTrue(prefs("appearance").getBoolean("home_widgets", false));
      // The pill's status line follows the new state.
      assertEquals(run.activity.getString(R.string.state_on), ((RowViews) tile(run, "widgets").getTag()).titleView.getText().toString());
      // Closed, the Control Center leaves no blurred backdrop over the home.
      run.key(KeyEvent.KEYCODE_BACK);
      assertFalse(run.activity.isControlCenterShowing());
      assertEquals(0f, run.activity.backdropImage.getAlpha(), 0f);
      run.key(KeyEvent.KEYCODE_MENU);

      tile(run, "recents").performClick();
      run.idle(800);
      assertEquals(View.VISIBLE, run.activity.findViewById(R.id.recentsOverlay).getVisibility());
      run.key(KeyEvent.KEYCODE_BACK);

      run.key(KeyEvent.KEYCODE_MENU);
      tile(run, "standby").performClick();
      run.idle(800);
      assertEquals(StandByActivity.class.getName(), shadowOf(run.activity).getNextStartedActivity().getComponent().getClassName());

      run.key(KeyEvent.KEYCODE_MENU);
      tile(run, "st_display").performClick();
      run.idle(800);
      assertNotNull(run.activity.activePanel);
      assertNotNull(text(run.activity.activePanel.rootLayout, "Display"));
    }
  }

  @Test
  public void controlCenterEditModeSavesTheLayout() throws Exception {
    try (TvRun run = TvRun.start(true)) {
      run.key(KeyEvent.KEYCODE_MENU);
      run.screenshot(new java.io.File("target/control-center.png"));
      assertTrue(insideCard(run));
      click(run, "Edit Tiles");
      assertTrue(run.activity.addTileEnabled);
      run.screenshot(new java.io.File("target/control-center-edit.png"));
      assertTrue(insideCard(run));
      // OK changes a tile's size: the Wi-Fi pill becomes a large tile.
      tile(run, "wifi").performClick();
      run.idle(400);
      assertTrue(layout().startsWith("standby:2,wifi:2,bluetooth:1,"));
      // Holding OK picks the tile up, the arrows move it, OK puts it down.
      tile(run, "wifi").performLongClick();
      run.idle(400);
      run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
      tile(run, "wifi").performClick();
      run.idle(400);
      assertTrue(layout().startsWith("standby:2,bluetooth:1,wifi:2,"));
      assertNull(run.activity.lastFocusKey);
      // Remove mode: OK marks a tile, holding OK removes it.
      click(run, "Remove");
      tile(run, "bluetooth").performClick();
      run.idle(400);
      tile(run, "bluetooth").performLongClick();
      run.idle(400);
      assertFalse(layout().contains("bluetooth"));
      // The add tile lists the tiles not yet on the grid.
      tile(run, "add").performClick();
      run.idle(600);
      click(run, "Recent Apps");
      assertTrue(layout().endsWith(",recents:0"));
      // Reset asks twice, then restores the default tiles. The clock stands still between the two
      // presses, which fall inside Reset's 4-second window.
      View reset = row(text(run.activity.controlCenterView, "Reset", true));
      reset.performClick();
      ShadowLooper.idleMainLooper();
      assertTrue(layout().contains("recents"));
      reset.performClick();
      run.idle(600);
      assertEquals(unnamed.ControlCenterTiles.DEFAULT_LAYOUT, layout());
      click(run, "Done");
      assertFalse(run.activity.addTileEnabled);
      assertNotNull(text(run.activity.controlCenterView, "Edit Tiles"));
    }
  }

  @Test
  public void recentAppsOpenDismissAndClearAll() throws Exception {
    used("com.netflix.ninja", "com.google.android.youtube.tv", "org.videolan.vlc");
    // Settings, Recent Apps: Show Memory Use.
    prefs("appearance").edit().putBoolean("recent_ram", true).commit();
    try (TvRun run = TvRun.start(true)) {
      showRecents(run);
      ViewGroup row = run.activity.findViewById(R.id.recentsRow);
      List<String> cards = new ArrayList<>();
      for (int i = 0; i < row.getChildCount(); i++) {
        if (row.getChildAt(i).getTag() instanceof HomeItem) cards.add(((HomeItem) row.getChildAt(i).getTag()).key);
      }
      assertEquals(List.of("Netflix", "YouTube", "VLC"), cards);
      TextView ram = run.activity.findViewById(R.id.recentsRamText);
      assertTrue(ram.getText().toString(), ram.getText().toString().contains("GB"));

      // UP on the focused card flicks it away and closes the app.
      row.getChildAt(0).requestFocus();
      run.key(KeyEvent.KEYCODE_DPAD_UP);
      run.idle(600);
      ActivityManager am = (ActivityManager) run.activity.getSystemService(Context.ACTIVITY_SERVICE);
      assertEquals("com.netflix.ninja", shadowOf(am).getBackgroundPackage());
      assertFalse(AppUsage.getRecentPackages(run.activity).contains("com.netflix.ninja"));
      assertEquals("YouTube", ((HomeItem) row.getChildAt(0).getTag()).key);

      // OK on a card switches to its app.
      row.getChildAt(0).performClick();
      run.idle(800);
      Intent started = shadowOf(run.activity).getNextStartedActivity();
      assertEquals("com.google.android.youtube.tv", started.getComponent().getPackageName());

      // Clear All closes every app and then recents.
      showRecents(run);
      click(run, "Clear All");
      run.idle(1500);
      assertTrue(prefs("recents").contains("closed_org.videolan.vlc"));
      assertEquals("com.google.android.youtube.tv", shadowOf(am).getBackgroundPackage());
      assertTrue(AppUsage.getRecentPackages(run.activity).isEmpty());
      assertEquals(View.GONE, run.activity.findViewById(R.id.recentsOverlay).getVisibility());
    }
  }

  @Test
  public void dynamicIslandShowsRecentAppsAndOpensOne() throws Exception {
    used("com.netflix.ninja", "com.google.android.youtube.tv");
    try (TvRun run = TvRun.start(true)) {
      RecentAppsStrip island = run.activity.imageLoader;
      assertTrue(run.activity.isSwitcherVisible());
      assertEquals(2, island.apps.size());
      assertEquals("Netflix", island.apps.get(0).label);
      island.requestFocus();
      // OK opens the island, OK again opens the selected app.
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      assertTrue(island.expanded);
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      Intent started = shadowOf(run.activity).getNextStartedActivity();
      assertEquals("com.netflix.ninja", started.getComponent().getPackageName());
      assertEquals("com.netflix.ninja", prefs("recents").getString("order", ""));
      // Its last slot opens the picker of the apps the island keeps.
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      assertNotNull(run.activity.activePanel);
      assertNotNull(text(run.activity.activePanel.rootLayout, "Dynamic Island Apps"));
    }
  }

  @Test
  public void inputsTileOpensTheInputsPopup() throws Exception {
    prefs("appearance").edit().putBoolean("inputs_tile", true).commit();

    try (TvRun run = TvRun.start(true)) {
      int index = 0;
      while (!"tvos.inputs".equals(((HomeItem) run.activity.tileAdapter.visibleItems.get(index)).packageName)) index++;
      run.activity.recyclerView.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.card).performClick();
      run.idle(800);
      assertNotNull(text(run.activity, "HDMI 1"));
      assertNotNull(text(run.activity, "HDMI Game console"));
      assertNotNull(text(run.activity, "AV"));
      assertNotNull(text(run.activity, "Live TV"));
      click(run, "HDMI 1");
      Intent started = shadowOf(run.activity).getNextStartedActivity();
      assertEquals(android.media.tv.TvContract.buildChannelUriForPassthroughInput(TvInputs.INPUTS[0][0].toString()), started.getData());
    }
  }

  /** A key of the remote as the accessibility service sees it while another app is in front. */
  static boolean press(RemapService service, int keyCode) {
    boolean consumed = service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    return consumed;
  }

  @Test
  public void controlCenterOverAnotherAppRunsTheTileInTheLauncher() throws Exception {
    try (TvRun run = TvRun.start(true)) {
      // The user is in another app, with MENU remapped to the Control Center.
      run.controller.pause().stop();
      prefs("remaps").edit().putString("k" + KeyEvent.KEYCODE_MENU, "launcher:cc").commit();
      org.robolectric.android.controller.ServiceController<RemapService> controller = Robolectric.buildService(RemapService.class).create();
      RemapService service = controller.get();
      service.onServiceConnected();
      try {
        overlayRunsTheTileInTheLauncher(run, service);
      } finally {
        // Stops the service's key watcher thread, which retries while ADB is not set up.
        controller.destroy();
      }
    }
  }

  /** MENU over the other app opens the overlay; its StandBy tile opens StandBy through the launcher. */
  static void overlayRunsTheTileInTheLauncher(TvRun run, RemapService service) throws Exception {
    assertTrue(press(service, KeyEvent.KEYCODE_MENU));
    ControlCenterOverlay overlay = ControlCenterOverlay.instance;
    assertNotNull(overlay);
    assertTrue(windows(service).contains(overlay.overlayView));
    assertNotNull(text(overlay.overlayView, "StandBy"));

    // A click on the StandBy tile closes the overlay and hands the tile to the launcher. (Robolectric
    // keeps views that are not yet attached in touch mode, so the tile's first focus request is
    // refused: the click stands for OK here.)
    row(text(overlay.overlayView, "StandBy", true)).performClick();
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    assertNull(ControlCenterOverlay.instance);
    // (The service also brought the launcher home when it connected, as after a boot.)
    Intent launcher = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    while (!launcher.hasExtra("launcher_action")) launcher = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("tile:standby", launcher.getStringExtra("launcher_action"));
    run.controller.restart().newIntent(launcher).resume();
    run.idle(1000);
    assertEquals(StandByActivity.class.getName(), shadowOf(run.activity).getNextStartedActivity().getComponent().getClassName());

    // The Wi-Fi tile brings the launcher forward with its Control Center open on the Wi-Fi page.
    run.controller.pause().stop();
    assertTrue(press(service, KeyEvent.KEYCODE_MENU));
    row(text(ControlCenterOverlay.instance.overlayView, "Wi-Fi", true)).performClick();
    ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    launcher = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals("tile:wifi", launcher.getStringExtra("launcher_action"));
    run.controller.restart().newIntent(launcher).resume();
    run.idle(1000);
    assertTrue(run.activity.isControlCenterShowing());
    assertNotNull(text(run.activity.controlCenterView, "Scan"));
  }

  @Test
  public void homeWidgetsAreAddedEditedMovedAndDeleted() throws Exception {
    try (TvRun run = TvRun.start(true)) {
      run.key(KeyEvent.KEYCODE_MENU);
      tile(run, "settings").performClick();
      run.idle(800);
      View appearance = text(run.activity, "Appearance");
      while (!appearance.isFocusable()) appearance = (View) appearance.getParent();
      appearance.requestFocus();
      run.idle(800);
      click(run, "Home Widgets");
      click(run, "Show Widgets");
      assertTrue(prefs("appearance").getBoolean("home_widgets", false));
      // Clock, Weather and Calendar come first; a fourth and a fifth widget are notes, and then
      // the list is full.
      click(run, "Add Widget");
      click(run, "Add Widget");
      assertEquals(5, unnamed.LauncherUtils.getHomeWidgets(run.activity).size());
      assertNull(text(run.activity, "Add Widget"));

      click(run, "Note");
      click(run, "Text");
      android.widget.EditText field = editTextIn(run);
      field.setText("Call mum");
      click(run, "\u2713");
      ArrayList<unnamed.MenuItem> widgets = unnamed.LauncherUtils.getHomeWidgets(run.activity);
      assertEquals("Call mum", widgets.get(3).text);

      click(run, "Move Earlier");
      widgets = unnamed.LauncherUtils.getHomeWidgets(run.activity);
      assertEquals("Call mum", widgets.get(2).text);
      assertEquals("Calendar", unnamed.LauncherUtils.widgetNames[widgets.get(3).type]);

      click(run, "Note");
      click(run, "Delete Widget");
      assertEquals(4, unnamed.LauncherUtils.getHomeWidgets(run.activity).size());
      assertNotNull(text(run.activity, "Add Widget"));

      // Back on the home, the row holds the saved widgets in their order, each note with its text
      // (it shows while the hero's panel is closed).
      for (int i = 0; i < 6 && run.activity.activePanel != null; i++) run.key(KeyEvent.KEYCODE_BACK);
      widgets = unnamed.LauncherUtils.getHomeWidgets(run.activity);
      ViewGroup row = run.activity.homeWidgetLayout;
      assertEquals(widgets.size(), row.getChildCount());
      for (int i = 0; i < widgets.size(); i++) {
        String large = ((TextView) ((ViewGroup) row.getChildAt(i)).getChildAt(1)).getText().toString();
        if (widgets.get(i).type == 0) assertEquals(widgets.get(i).text, large);
      }
    }
  }

  static android.widget.EditText editText(View view) {
    if (view instanceof android.widget.EditText) return (android.widget.EditText) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        android.widget.EditText found = editText(((ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  @Test
  public void weatherFallsBackToTheNextProviderAndFollowsUnitsAndPlace() throws Exception {
    prefs("cc_layout").edit().putString("tiles", "weather:1,settings:0").commit();
    try (TvRun run = TvRun.start(true)) {
      assertEquals("openmeteo", new org.json.JSONObject(prefs("weather").getString("cache2", "{}")).getString("provider"));
      TextView pill = run.activity.findViewById(R.id.weatherText);
      assertTrue(pill.getText().toString().startsWith(prefs("weather").getInt("temp", 0) + "\u00b0"));
      // The Control Center's Weather tile reads what the pill shows.
      run.key(KeyEvent.KEYCODE_MENU);
      assertEquals(pill.getText().toString().replace("  ", " "), ((RowViews) tile(run, "weather").getTag()).titleView.getText().toString());
      run.key(KeyEvent.KEYCODE_BACK);

      // Open-Meteo is down: the units change refetches from met.no.
      run.web.handlers.remove("api.open-meteo.com");
      run.key(KeyEvent.KEYCODE_MENU);
      tile(run, "settings").performClick();
      run.idle(800);
      View status = text(run.activity, "Status Bar & Weather");
      while (!status.isFocusable()) status = (View) status.getParent();
      status.requestFocus();
      run.idle(800);
      click(run, "Units");
      click(run, "Celsius");
      run.idle(1500);
      org.json.JSONObject weather = new org.json.JSONObject(prefs("weather").getString("cache2", "{}"));
      assertEquals("met", weather.getString("provider"));
      assertTrue(pill.getText().toString().startsWith(weather.getInt("temp") + "\u00b0"));

      // met.no is down too: a place from the search is fetched from wttr.in.
      run.web.handlers.remove("api.met.no");
      run.key(KeyEvent.KEYCODE_BACK);
      click(run, "Location");
      click(run, "Search a place");
      editTextIn(run).setText("Paris");
      click(run, "\u2713");
      run.idle(1500);
      click(run, "Paris");
      run.idle(1500);
      weather = new org.json.JSONObject(prefs("weather").getString("cache2", "{}"));
      assertEquals("wttr", weather.getString("provider"));
      assertEquals("Paris", weather.getString("city"));

      // Back home, the Weather tile follows the new place, and OK on the weather pill opens the forecast overlay.
      for (int i = 0; i < 4 && run.activity.activePanel != null; i++) run.key(KeyEvent.KEYCODE_BACK);
      assertNull(run.activity.activePanel);
      run.key(KeyEvent.KEYCODE_MENU);
      assertEquals(weather.getInt("temp") + "\u00b0 Paris", ((RowViews) tile(run, "weather").getTag()).titleView.getText().toString());
      run.key(KeyEvent.KEYCODE_BACK);
      run.activity.badgeView.performClick();
      run.idle(600);
      assertEquals(View.VISIBLE, run.activity.findViewById(R.id.weatherOverlay).getVisibility());
      assertEquals("Paris", run.activity.listAdapter.weather.city);
      assertNotNull(((android.widget.ImageView) run.activity.findViewById(R.id.weatherIcon)).getDrawable());
      run.key(KeyEvent.KEYCODE_BACK);
      assertEquals(0f, run.activity.backdropImage.getAlpha(), 0f);
    }
  }

  static android.widget.EditText editTextIn(TvRun run) {
    for (View window : windows(run.activity)) {
      android.widget.EditText field = editText(window);
      if (field != null) return field;
    }
    return null;
  }

  /** The activity the launcher asked for, started by the system. */
  static <T extends android.app.Activity> T startedActivity(TvRun run, Class<T> type) {
    Intent intent = shadowOf(run.activity).getNextStartedActivity();
    assertEquals(type.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(type, intent).setup().get();
  }

  @Test
  public void screensaverStartsAfterIdleUnlessAKeyIsPressed() throws Exception {
    prefs("cc_layout").edit().putString("tiles", "screensaver:1").commit();
    try (TvRun run = TvRun.start(true)) {
      // The Screensaver tile turns the aerial screensaver on (after 5 idle minutes by default).
      run.key(KeyEvent.KEYCODE_MENU);
      tile(run, "screensaver").performClick();
      run.idle(400);
      assertTrue(prefs("appearance").getBoolean("aerial_on", false));
      // The idle time runs out while the Control Center covers the home: the screensaver waits,
      // and the keys pressed after it closes start the idle time again.
      ShadowLooper.idleMainLooper(301, TimeUnit.SECONDS);
      assertNull(shadowOf(run.activity).peekNextStartedActivity());
      run.key(KeyEvent.KEYCODE_BACK);

      ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
      run.key(KeyEvent.KEYCODE_DPAD_LEFT);
      ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
      assertNull(shadowOf(run.activity).peekNextStartedActivity());
      ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
      StandByActivity standby = startedActivity(run, StandByActivity.class);
      assertTrue(standby.currentView instanceof unnamed.AerialBackgroundView);
      // The pictures come from the photo services.
      for (int i = 0; i < 30 && ((unnamed.AerialBackgroundView) standby.currentView).files.isEmpty(); i++) run.idle(200);
      assertFalse(((unnamed.AerialBackgroundView) standby.currentView).files.isEmpty());
    }
  }

  @Test
  public void clockDreamShowsTheStandByClock() throws Exception {
    // The system's dream manager shows a dream in a DreamActivity. Robolectric publishes no
    // "dreams" service, so one is added that starts that activity, as the system does.
    android.service.dreams.IDreamManager dreams = (android.service.dreams.IDreamManager) java.lang.reflect.Proxy.newProxyInstance(
        android.service.dreams.IDreamManager.class.getClassLoader(), new Class<?>[] {android.service.dreams.IDreamManager.class},
        (proxy, method, args) -> {
          if (method.getName().equals("startDreamActivity")) {
            Robolectric.buildActivity(android.service.dreams.DreamActivity.class, (Intent) args[0]).setup();
          }
          return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    org.robolectric.shadows.ShadowServiceManager.addBinderService(android.service.dreams.DreamService.DREAM_SERVICE, android.service.dreams.IDreamManager.class, dreams);
    ClockDream dream = Robolectric.buildService(ClockDream.class).create().get();
    android.service.dreams.IDreamService.Stub.asInterface(dream.onBind(new Intent(android.service.dreams.DreamService.SERVICE_INTERFACE)))
        .attach(new android.os.Binder(), false, false, new android.os.IRemoteCallback.Stub() {
          @Override
          public void sendResult(android.os.Bundle data) {}
        });
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertTrue(dream.contentView instanceof unnamed.StandbyClockView);
    assertTrue(dream.contentView.isAttachedToWindow());
    assertEquals(1f, dream.contentView.getAlpha(), 0f);
  }

  @Test
  public void standByShowsTheChosenStyleColourAndWidgets() throws Exception {
    try (TvRun run = TvRun.start(true)) {
      run.key(KeyEvent.KEYCODE_MENU);
      tile(run, "settings").performClick();
      run.idle(800);
      View standbyPage = text(run.activity, "StandBy");
      while (!standbyPage.isFocusable()) standbyPage = (View) standbyPage.getParent();
      standbyPage.requestFocus();
      run.idle(800);
      // The Widgets style: a weather widget on the right.
      click(run, "Right Widget");
      click(run, "Weather");
      run.key(KeyEvent.KEYCODE_BACK);
      assertEquals(5, prefs("appearance").getInt("standby_right", 4));
      StandByActivity standby = Robolectric.buildActivity(StandByActivity.class).setup().get();
      unnamed.StandbyClockView clock = (unnamed.StandbyClockView) standby.currentView;
      assertEquals(5, clock.rightLayout);

      // The Flip style in red.
      click(run, "Clock Style");
      click(run, "Flip");
      run.key(KeyEvent.KEYCODE_BACK);
      click(run, "Colour");
      click(run, "Red");
      run.key(KeyEvent.KEYCODE_BACK);
      standby = Robolectric.buildActivity(StandByActivity.class).setup().get();
      clock = (unnamed.StandbyClockView) standby.currentView;
      assertEquals(2, clock.layout);
      assertEquals(AppearancePrefs.ACCENT_COLORS[2], clock.accentColor);
      // The flip cards' digits are drawn in the chosen colour.
      android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(1920, 1080, android.graphics.Bitmap.Config.ARGB_8888);
      clock.draw(new android.graphics.Canvas(shot));
      int[] pixels = new int[1920 * 1080];
      shot.getPixels(pixels, 0, 1920, 0, 0, 1920, 1080);
      int accent = 0;
      for (int pixel : pixels) if (pixel == clock.accentColor) accent++;
      assertTrue(accent > 1000);
      // A key released after the first 600 ms closes StandBy.
      ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
      standby.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
      standby.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
      assertTrue(standby.isFinishing());
    }
  }
}
