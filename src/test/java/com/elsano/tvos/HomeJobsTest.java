package com.elsano.tvos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import unnamed.CustomBanners;
import unnamed.LauncherUtils;

/**
 * The home screen's jobs (JOBS.md 1-6), run as the user runs them: the launcher started by the
 * HOME intent with TV apps installed (TvRun), the remote's keys, and what the screen then shows or
 * the system is asked to do.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobsTest {
  static final List<String> APP_LABELS = Arrays.asList("Netflix", "Plex", "Settings", "Spotify", "VLC", "YouTube");

  /** The first run opens the setup wizard; once it is skipped the home shows the apps. */
  @Test
  public void firstStartOpensTheWizardThenTheHomeShowsTheApps() throws Exception {
    try (TvRun run = TvRun.start(false)) {
      Intent wizard = shadowOf(run.activity).getNextStartedActivity();
      assertEquals(SetupActivity.class.getName(), wizard.getComponent().getClassName());
      // Until setup is done the grid stays empty.
      assertEquals(List.of(), labels(run.activity.recyclerView));

      run.skipSetup(wizard);
      assertTrue(run.activity.getSharedPreferences("setup", 0).getBoolean("setup_done", false));
      assertEquals(null, shadowOf(run.activity).getNextStartedActivity());
      ArrayList<String> expected = new ArrayList<>(APP_LABELS);
      expected.add("More Apps");
      assertEquals(expected, labels(run.activity.recyclerView));
      assertTrue(run.activity.findViewById(R.id.topBar).isShown());
      assertTrue(run.activity.findViewById(R.id.clock).isShown());
      assertEquals(1f, run.activity.blurTarget.getAlpha(), 0f);
      // The first row lies on the dock's panel at the bottom of the screen, focus on its first app.
      View first = run.activity.recyclerView.getChildAt(0);
      assertTrue(first.getTop() > run.activity.rootLayout.getHeight() / 2);
      assertEquals("Netflix", focusedLabel(run));
    }
  }

  /**
   * OK on a tile launches its app, with the open animation growing from the tile; the
   * "More Apps" folder at the end of the grid holds every app.
   */
  @Test
  public void okLaunchesTheFocusedAppFromItsTile() throws Exception {
    try (TvRun run = TvRun.start(true)) {
      run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
      assertEquals("Plex", focusedLabel(run));
      View card = run.activity.getWindow().getDecorView().findFocus();
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);

      ShadowActivity.IntentForResult launch = shadowOf(run.activity).getNextStartedActivityForResult();
      assertEquals("com.plexapp.android", launch.intent.getComponent().getPackageName());
      assertTrue(launch.intent.hasCategory("android.intent.category.LEANBACK_LAUNCHER"));
      assertTrue((launch.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
      Bundle options = launch.options;
      assertEquals(2, options.getInt("android:activity.animType")); // ActivityOptions.ANIM_SCALE_UP
      Rect bounds = new Rect(0, 0, card.getWidth(), card.getHeight());
      run.activity.rootLayout.offsetDescendantRectToMyCoords(card, bounds);
      assertEquals(bounds.left, options.getInt("android:activity.animStartX"));
      assertEquals(bounds.top, options.getInt("android:activity.animStartY"));
      // The launch leads the recent apps.
      assertTrue(run.activity.getSharedPreferences("recents", 0).getString("order", "").startsWith("com.plexapp.android"));

      // "More Apps" closes the grid: a folder of every installed app, by name.
      run.key(KeyEvent.KEYCODE_DPAD_DOWN);
      assertEquals("More Apps", focusedLabel(run));
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      assertTrue(run.activity.contentFrame.isShown());
      assertEquals(APP_LABELS, labels(run.activity.appsList));
      assertTrue(overItsBackdrop(run));
      run.key(KeyEvent.KEYCODE_BACK);
      assertFalse(run.activity.contentFrame.isShown());
      assertTrue(homeClear(run));
    }
  }

  /** The open folder shows over its own blurred backdrop, and the panels' backdrop leaves the home clear. */
  static boolean overItsBackdrop(TvRun run) {
    return run.activity.contentFrame.isShown() && run.activity.backgroundView2.getDrawable() != null && homeClear(run);
  }

  /** No blurred picture of the panels' backdrop lies over the home. */
  static boolean homeClear(TvRun run) {
    return run.activity.backdropImage.getDrawable() == null || run.activity.backdropImage.getAlpha() == 0f;
  }

  /**
   * The D-pad moves along the dock (which pages past its sixth app) and down; HOME goes back
   * up; the mouse wheel moves between the tiles and the hero.
   */
  @Test
  public void dpadMovesAcrossRowsAndPagesAndHomeReturnsToTheTopRow() throws Exception {
    TvRun.install(new String[][] {{"tv.a.one", "Alpha"}, {"tv.b.two", "Bravo"}});
    try (TvRun run = TvRun.start(true)) {
      for (String app : new String[] {"tv.a.one", "tv.b.two", "com.netflix.ninja", "com.plexapp.android",
          "com.android.tv.settings", "com.spotify.tv.android", "org.videolan.vlc", "com.google.android.youtube.tv"}) {
        LauncherUtils.addFavourite(run.activity, app);
      }
      run.activity.refreshTiles();
      run.idle(400);
      assertEquals(Arrays.asList("Alpha", "Bravo", "Netflix", "Plex", "Settings", "Spotify", "More Apps"), labels(run.activity.recyclerView));

      for (int i = 0; i < 5; i++) run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
      assertEquals("Spotify", focusedLabel(run));
      // Past the last column the dock shifts by one app, focus stays in the last column.
      run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
      run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
      assertEquals(Arrays.asList("Netflix", "Plex", "Settings", "Spotify", "VLC", "YouTube", "More Apps"), labels(run.activity.recyclerView));
      assertEquals("YouTube", focusedLabel(run));
      run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
      assertEquals("YouTube", focusedLabel(run));
      run.key(KeyEvent.KEYCODE_DPAD_LEFT);
      assertEquals("VLC", focusedLabel(run));

      run.key(KeyEvent.KEYCODE_DPAD_DOWN);
      assertEquals("More Apps", focusedLabel(run));
      run.controller.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
      run.idle(400);
      assertEquals("Netflix", focusedLabel(run));

      // The mouse wheel turned down over the grid's tile opens the hero (its button grows); turned
      // up, it closes it. (A wheel puts the window in touch mode, as on the TV: the grid keeps the
      // focus until the next key.)
      View tile = focusedTile(run);
      scroll(run, tile, 0f, -1f);
      assertTrue(run.activity.hasInnerFocus());
      assertEquals(1.08f, run.activity.actionBar.getScaleX(), 0.001f);
      scroll(run, tile, 0f, 1f);
      assertFalse(run.activity.hasInnerFocus());
      assertEquals(1f, run.activity.actionBar.getScaleX(), 0.001f);

      // A sideways mouse wheel turns the hero's pages.
      int page = run.activity.currentPage;
      scroll(run, run.activity.rootLayout, 1f, 0f);
      assertEquals((page + 1) % run.activity.items.size(), run.activity.currentPage);
    }
  }

  /** The tile menu's entries act on the app: favourites, app info, uninstall, hide, open. */
  @Test
  public void tileMenuPinsShowsInfoUninstallsHidesAndOpens() throws Exception {
    try (TvRun run = TvRun.start(true)) {
      run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
      run.hold(KeyEvent.KEYCODE_DPAD_CENTER);
      assertEquals(Arrays.asList("Plex", "Open", "Move", "Add to Favourites", "New Folder", "Choose Custom Icon",
          "App Info", "Hide", "Disable", "Uninstall"), texts(run.activity.menuOverlay));
      pick(run, "Add to Favourites");
      assertEquals(Arrays.asList("com.plexapp.android"), LauncherUtils.getPinnedApps(run.activity));
      assertEquals(Arrays.asList("Plex", "", "", "", "", "", "Netflix"), labels(run.activity.recyclerView).subList(0, 7));
      assertEquals("Plex", focusedLabel(run));

      menu(run, "App Info");
      Intent info = shadowOf(run.activity).getNextStartedActivity();
      assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", info.getAction());
      assertEquals("package:com.plexapp.android", info.getDataString());
      menu(run, "Uninstall");
      Intent uninstall = shadowOf(run.activity).getNextStartedActivity();
      assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
      assertEquals("package:com.plexapp.android", uninstall.getDataString());
      menu(run, "Remove from Favourites");
      assertEquals(List.of(), LauncherUtils.getPinnedApps(run.activity));

      menu(run, "Hide");
      assertTrue(LauncherUtils.getHiddenApps(run.activity).contains("com.plexapp.android"));
      assertFalse(labels(run.activity.recyclerView).contains("Plex"));
      assertEquals("Netflix", focusedLabel(run));
      menu(run, "Open");
      assertEquals("com.netflix.ninja", shadowOf(run.activity).getNextStartedActivity().getComponent().getPackageName());
      assertEquals(null, run.activity.menuOverlay);
    }
  }

  /** Custom icon: the picture picked in the system's picker becomes the app's tile, until it is reset. */
  @Test
  public void customIconComesFromThePickerAndResets() throws Exception {
    ComponentName picker = new ComponentName("tv.files", "tv.files.Picker");
    ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    pm.addActivityIfNotPresent(picker);
    IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT);
    pick.addCategory(Intent.CATEGORY_OPENABLE);
    pick.addCategory(Intent.CATEGORY_DEFAULT);
    pick.addDataType("image/*");
    pm.addIntentFilterForActivity(picker, pick);
    try (TvRun run = TvRun.start(true)) {
      menu(run, "Choose Custom Icon");
      ShadowActivity.IntentForResult request = shadowOf(run.activity).getNextStartedActivityForResult();
      assertEquals(picker, request.intent.getComponent());
      File picture = new File(run.activity.getCacheDir(), "poster.png");
      try (FileOutputStream out = new FileOutputStream(picture)) {
        Bitmap image = Bitmap.createBitmap(1200, 600, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(200, 40, 40));
        image.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      shadowOf(run.activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
      run.idle(800);

      File icon = CustomBanners.getBannerFile(run.activity, "com.netflix.ninja");
      Bitmap saved = BitmapFactory.decodeFile(icon.getPath());
      assertEquals(800, saved.getWidth()); // the longest side is brought down to 800
      assertEquals(Color.rgb(200, 40, 40), saved.getPixel(400, 200));
      run.hold(KeyEvent.KEYCODE_DPAD_CENTER);
      assertTrue(texts(run.activity.menuOverlay).contains("Reset Icon"));
      pick(run, "Reset Icon");
      assertFalse(icon.exists());
    }
  }

  /** Move, then the arrows: an app changes place in the grid, in the dock, and joins or leaves the dock. */
  @Test
  public void moveReordersTheGridAndTheDock() throws Exception {
    try (TvRun run = TvRun.start(true)) {
      menu(run, "Move");
      assertEquals("com.netflix.ninja/.MainActivity", run.activity.pendingTitle);
      run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
      run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
      assertEquals(Arrays.asList("Plex", "Settings", "Netflix", "Spotify"), labels(run.activity.recyclerView).subList(0, 4));
      assertEquals("Netflix", focusedLabel(run));
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      assertEquals(null, run.activity.pendingTitle);
      assertTrue(run.activity.getSharedPreferences("app_order", 0).getString("order", "")
          .startsWith("com.plexapp.android/.MainActivity,com.android.tv.settings/.MainActivity,com.netflix.ninja/.MainActivity,"));

      // Up from the first row (there is no dock yet) pins the app: it opens the dock.
      menu(run, "Move");
      run.key(KeyEvent.KEYCODE_DPAD_UP);
      assertEquals(Arrays.asList("com.netflix.ninja"), LauncherUtils.getPinnedApps(run.activity));
      run.key(KeyEvent.KEYCODE_BACK);
      assertEquals(null, run.activity.pendingTitle);
      assertEquals("Netflix", focusedLabel(run));
      run.key(KeyEvent.KEYCODE_DPAD_DOWN);
      run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
      assertEquals("Settings", focusedLabel(run));
      menu(run, "Add to Favourites");
      assertEquals(Arrays.asList("com.netflix.ninja", "com.android.tv.settings"), LauncherUtils.getPinnedApps(run.activity));

      // In the dock, left swaps the favourites, and down takes the app out of the dock.
      assertEquals("Settings", focusedLabel(run));
      menu(run, "Move");
      run.key(KeyEvent.KEYCODE_DPAD_LEFT);
      assertEquals(Arrays.asList("com.android.tv.settings", "com.netflix.ninja"), LauncherUtils.getPinnedApps(run.activity));
      assertEquals(Arrays.asList("Settings", "Netflix"), labels(run.activity.recyclerView).subList(0, 2));
      run.key(KeyEvent.KEYCODE_DPAD_DOWN);
      assertEquals(Arrays.asList("com.netflix.ninja"), LauncherUtils.getPinnedApps(run.activity));
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      assertEquals(null, run.activity.pendingTitle);
    }
  }

  /** A new folder from an app's menu, another app added to it, opened, renamed and deleted. */
  @Test
  public void foldersAreMadeFilledOpenedRenamedAndDeleted() throws Exception {
    try (TvRun run = TvRun.start(true)) {
      run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
      menu(run, "New Folder");
      answer(run, "Movies");
      assertEquals(Arrays.asList("Movies", "Netflix", "Settings"), labels(run.activity.recyclerView).subList(0, 3));
      run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
      assertEquals("Netflix", focusedLabel(run));
      menu(run, "Move to Movies");
      assertEquals(Arrays.asList("com.plexapp.android", "com.netflix.ninja"), LauncherUtils.loadFolders(run.activity).get("Movies"));
      assertFalse(labels(run.activity.recyclerView).contains("Netflix"));

      run.key(KeyEvent.KEYCODE_DPAD_LEFT);
      assertEquals("Movies", focusedLabel(run));
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      assertTrue(run.activity.contentFrame.isShown());
      assertEquals("Movies", run.activity.clockText.getText().toString());
      assertEquals(Arrays.asList("Plex", "Netflix"), labels(run.activity.appsList));
      // Move inside the folder: right puts Plex after Netflix, the focus stays on Plex, the home
      // grid stays as it was.
      List<String> home = labels(run.activity.recyclerView);
      menu(run, "Move");
      run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
      assertEquals(Arrays.asList("Netflix", "Plex"), labels(run.activity.appsList));
      assertEquals(Arrays.asList("com.netflix.ninja", "com.plexapp.android"), LauncherUtils.loadFolders(run.activity).get("Movies"));
      assertEquals("Plex", focusedLabel(run));
      assertEquals(home, labels(run.activity.recyclerView));
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      // Closed and opened again, the folder keeps the new order.
      run.key(KeyEvent.KEYCODE_BACK);
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      assertEquals(Arrays.asList("Netflix", "Plex"), labels(run.activity.appsList));
      run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      assertEquals("com.plexapp.android", shadowOf(run.activity).getNextStartedActivity().getComponent().getPackageName());
      // Back from the app, the folder shows again over its backdrop, in the saved order.
      run.controller.pause().stop();
      run.controller.restart().resume();
      run.idle(1500);
      assertTrue(overItsBackdrop(run));
      assertEquals(Arrays.asList("Netflix", "Plex"), labels(run.activity.appsList));
      run.key(KeyEvent.KEYCODE_BACK);
      assertFalse(run.activity.contentFrame.isShown());
      assertTrue(homeClear(run));
      // A click on the backdrop closes the folder, and so does HOME.
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      assertTrue(overItsBackdrop(run));
      run.activity.backgroundView2.performClick();
      run.idle(600);
      assertFalse(run.activity.contentFrame.isShown());
      assertTrue(homeClear(run));
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      assertTrue(overItsBackdrop(run));
      run.controller.pause().newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).resume();
      run.idle(1500);
      assertFalse(run.activity.contentFrame.isShown());
      assertTrue(homeClear(run));

      menu(run, "Rename Folder");
      answer(run, "Films");
      assertEquals("Films", labels(run.activity.recyclerView).get(0));
      assertEquals(Arrays.asList("com.netflix.ninja", "com.plexapp.android"), LauncherUtils.loadFolders(run.activity).get("Films"));

      menu(run, "Delete Folder");
      answer(run, null);
      assertEquals(0, LauncherUtils.loadFolders(run.activity).size());
      assertEquals(Arrays.asList("Netflix", "Plex"), labels(run.activity.recyclerView).subList(0, 2));
    }
  }

  /** Turns the mouse wheel over the middle of the screen (h: sideways, v: up and down). */
  static void scroll(TvRun run, View over, float h, float v) throws Exception {
    MotionEvent.PointerProperties[] pointer = {new MotionEvent.PointerProperties()};
    pointer[0].toolType = MotionEvent.TOOL_TYPE_MOUSE;
    MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords()};
    int[] corner = new int[2];
    over.getLocationInWindow(corner);
    at[0].x = corner[0] + over.getWidth() / 2f;
    at[0].y = corner[1] + over.getHeight() / 2f;
    at[0].setAxisValue(MotionEvent.AXIS_HSCROLL, h);
    at[0].setAxisValue(MotionEvent.AXIS_VSCROLL, v);
    long now = SystemClock.uptimeMillis();
    MotionEvent wheel = MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, pointer, at, 0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0);
    ReflectionHelpers.callInstanceMethod(run.activity.getWindow().getDecorView().getViewRootImpl(), "dispatchInputEvent",
        ClassParameter.from(InputEvent.class, wheel));
    run.idle(400);
  }

  /** The labels of the tiles the grid shows, in order ("" for the dock's empty cells). */
  static List<String> labels(RecyclerView grid) {
    ArrayList<String> labels = new ArrayList<>();
    for (int i = 0; i < grid.getChildCount(); i++) {
      labels.add(((TextView) grid.getChildAt(i).findViewById(R.id.label)).getText().toString());
    }
    return labels;
  }

  static View focusedTile(TvRun run) {
    View focus = run.activity.getWindow().getDecorView().findFocus();
    while (focus != null && !(focus.getParent() instanceof RecyclerView)) {
      focus = focus.getParent() instanceof View ? (View) focus.getParent() : null;
    }
    return focus;
  }

  static String focusedLabel(TvRun run) {
    View tile = focusedTile(run);
    return tile == null ? null : ((TextView) tile.findViewById(R.id.label)).getText().toString();
  }

  static List<String> texts(View view) {
    ArrayList<String> texts = new ArrayList<>();
    if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
    }
    return texts;
  }

  /** Holds OK on the focused tile for its menu, then picks the entry. */
  static void menu(TvRun run, String entry) throws Exception {
    run.hold(KeyEvent.KEYCODE_DPAD_CENTER);
    assertNotNull("no tile menu; focus on " + run.activity.getWindow().getDecorView().findFocus(), run.activity.menuOverlay);
    pick(run, entry);
  }

  /** Moves down the open menu to the entry and presses OK. */
  static void pick(TvRun run, String entry) throws Exception {
    for (int i = 0; i < 15; i++) {
      View focus = run.activity.getWindow().getDecorView().findFocus();
      if (focus instanceof TextView && ((TextView) focus).getText().toString().equals(entry)) {
        run.key(KeyEvent.KEYCODE_DPAD_CENTER);
        return;
      }
      run.key(KeyEvent.KEYCODE_DPAD_DOWN);
    }
    throw new AssertionError("no menu entry " + entry + " in " + texts(run.activity.menuOverlay));
  }

  /** Types the text (when given) into the dialog that is up and presses its OK button. */
  static void answer(TvRun run, String text) throws Exception {
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    if (text != null) {
      editText(dialog.getWindow().getDecorView()).setText(text);
    }
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    run.idle(400);
  }

  static EditText editText(View view) {
    if (view instanceof EditText) return (EditText) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        EditText found = editText(((ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }
}
