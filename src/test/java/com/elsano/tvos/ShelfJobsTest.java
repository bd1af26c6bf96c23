/*
 * Drives the launcher's home screen end to end under Robolectric. Each test seeds shared
 * preferences, and sometimes a content provider, package-manager entries or network state, before
 * TvRun.start. It then sends keys, clicks or intents and idles the looper until the UI reaches the
 * expected state. @Before clears the static Watch Next and sound caches so each test starts cold,
 * while laterStartShowsTheHeroPicture starts a second launcher inside the same test to exercise
 * the warm path with those caches still filled.
 */
package com.elsano.tvos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.tv.TvContract;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextClock;
import android.widget.TextView;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import unnamed.LauncherItem;
import unnamed.SettingsPanel;
import unnamed.SoundManager;
import unnamed.WatchNextManager;

/**
 * The jobs of the home screen, each run from the launcher's start (TvRun) with the web
 * stand-ins serving the top shelf, the news and the weather: the hero carousel, opening a title
 * in its provider app or store, the inline news article, the status bar, voice search, the UI
 * sounds and the launcher actions sent from outside.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfJobsTest {

  /** Shelf settings the user picks: the top shelf as the hero content, and what it shows. */
  private static void topShelf(String shelf, String... providers) {
    // commit() writes synchronously, so these values are already stored when TvRun.start creates
    // the activity; "top_shelf" makes the top shelf the hero content.
    RuntimeEnvironment.getApplication().getSharedPreferences("appearance", 0).edit()
        .putString("shelf_content", "top_shelf").commit();
    android.content.SharedPreferences.Editor suggestions =
        RuntimeEnvironment.getApplication().getSharedPreferences("suggestions", 0).edit().putString("shelf", shelf);
    // With no providers passed, the "providers" key is not written at all; the HashSet collapses
    // duplicate ids because putStringSet takes a Set.
    if (providers.length > 0) suggestions.putStringSet("providers", new HashSet<>(Arrays.asList(providers)));
    suggestions.commit();
  }

  /** A fresh launcher process: no Watch Next list loaded, no sound pool from an earlier run. */
  @Before
  public void freshProcess() {
    // These are static fields, which can carry over between tests in one sandbox; without the
    // reset a test could see Watch Next rows or a sound pool left by another test.
    WatchNextManager.cache = null;
    SoundManager.soundPool = null;
  }

  private static LauncherItem hero(MainActivity a) {
    // items is a raw List, hence the cast; this assumes items is non-null and currentPage is in
    // range, which awaitHero is meant to establish first.
    return (LauncherItem) a.items.get(a.currentPage);
  }

  /** Lets the app run until the hero shows a card, or fails after 30 s of the app's time. */
  private static void awaitHero(TvRun run) throws InterruptedException {
    // 150 polls of 200 ms of idled app time give the 30 s ceiling, and the loop exits as soon as
    // items is non-null and non-empty; the assertion only rejects null, so a list still empty at
    // the ceiling falls through to the later checks.
    for (int i = 0; i < 150 && (run.activity.items == null || run.activity.items.isEmpty()); i++) run.idle(200);
    assertNotNull("the hero never got its cards", run.activity.items);
  }

  private static Intent nextStarted(MainActivity a) {
    // Each call takes the oldest recorded start off the shadow's queue and yields null when none
    // is left, which the tests use to prove nothing was launched.
    return shadowOf(a).getNextStartedActivity();
  }

  @Test
  public void heroCarouselShowsSuggestionsAndNewsAndAdvancesOnItsOwn() throws Exception {
    // "both" mixes recommendations with news; an advance_sec of 3 makes the auto-advance short
    // enough to observe inside the 5 s polling window below.
    topShelf("both");
    RuntimeEnvironment.getApplication().getSharedPreferences("suggestions", 0).edit().putInt("advance_sec", 3).commit();
    try (TvRun run = TvRun.start(true)) {
      MainActivity a = run.activity;
      awaitHero(run);
      // The extra second lets the first card's picture and info lines settle before they are read.
      run.idle(1000);
      // Recommendations and news alternate on the shelf, one page dot each.
      assertNotNull(((LauncherItem) a.items.get(0)).media);
      assertNotEquals("news", ((LauncherItem) a.items.get(0)).media.type);
      assertEquals("news", ((LauncherItem) a.items.get(1)).media.type);
      // The dot row is capped at 12: 20 cards give 12 dots, 7 cards give 7.
      assertEquals(Math.min(a.items.size(), 12), a.pageDots.getChildCount());
      assertEquals(View.VISIBLE, a.bottomPanel.getVisibility());
      int page = a.currentPage;
      LauncherItem shown = hero(a);
      assertEquals(shown.label, a.titleView.getText().toString());
      // A title's rating in its info line.
      assertNotNull(shown.iconPath);
      // The card's iconPath value is expected in the info line between the star and the rating
      // suffix.
      assertTrue(a.subtitleView.getText().toString(), a.subtitleView.getText().toString().contains("★ " + shown.iconPath + " IMDb"));
      // The backdrop is the card's own picture.
      assertNotNull("no backdrop for " + shown.subtitle, a.cachedBitmap);
      // assertSame checks identity, so the backdrop must be the very Bitmap cached under the
      // card's subtitle, which acts as the cache key.
      assertSame(a.thumbnailCache.get(shown.subtitle), a.cachedBitmap);

      // The carousel turns one page on its own after advance_sec, and not again a second later.
      for (int i = 0; i < 50 && a.currentPage == page; i++) run.idle(100);
      // Wraps at the end: with 6 cards on page 5 the next page is (5 + 1) % 6 = 0.
      int next = (page + 1) % a.items.size();
      assertEquals(next, a.currentPage);
      // 1.5 s is shorter than the 3 s interval, so any change here would mean a second, extra
      // advance.
      run.idle(1500);
      assertEquals(next, a.currentPage);
      assertEquals(hero(a).label, a.titleView.getText().toString());
      // The current page's dot ends fully opaque; the 0.01 delta absorbs float rounding.
      assertEquals(1.0f, a.pageDots.getChildAt(next).getAlpha(), 0.01f);
      // The new card's picture crossfades in.
      run.idle(1000);
      assertSame(a.thumbnailCache.get(hero(a).subtitle), a.cachedBitmap);

      // The refresh pill beside the weather pill fetches the shelf again.
      assertEquals(View.VISIBLE, a.shufflePill.getVisibility());
      // The reference is kept because the loop compares with ==: the refresh must install a new
      // list object, not mutate the old one.
      List before = a.items;
      a.shufflePill.performClick();
      for (int i = 0; i < 100 && a.items == before; i++) run.idle(100);
      assertNotSame(before, a.items);
      assertFalse(a.contentLoading);
    }
    // Called inside this test so the static caches filled by this run are still set; a separate
    // test would have them cleared by freshProcess.
    laterStartShowsTheHeroPicture();
  }

  /** The TV's Watch Next list, as the system's TV provider answers it: one half-watched episode. */
  public static final class WatchNextProvider extends ContentProvider {
    @Override public boolean onCreate() { return true; }
    /**
     * Only the Watch Next URI is answered, and any other URI gets null; the row follows the
     * caller's projection order, so unknown columns are null and the caller receives exactly the
     * columns it asked for.
     */
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      if (!uri.equals(TvContract.WatchNextPrograms.CONTENT_URI)) return null;
      // Expects a non-null projection, since its length sizes the row.
      MatrixCursor cursor = new MatrixCursor(projection);
      Object[] row = new Object[projection.length];
      for (int i = 0; i < projection.length; i++) {
        switch (projection[i]) {
          case TvContract.WatchNextPrograms.COLUMN_PACKAGE_NAME: row[i] = "com.netflix.ninja"; break;
          case TvContract.WatchNextPrograms.COLUMN_TITLE: row[i] = "Harbour Lights"; break;
          case TvContract.WatchNextPrograms.COLUMN_SEASON_DISPLAY_NUMBER: row[i] = "2"; break;
          case TvContract.WatchNextPrograms.COLUMN_EPISODE_DISPLAY_NUMBER: row[i] = "5"; break;
          case TvContract.WatchNextPrograms.COLUMN_EPISODE_TITLE: row[i] = "The Pier"; break;
          case TvContract.WatchNextPrograms.COLUMN_POSTER_ART_URI: row[i] = "https://image.tmdb.org/t/p/w1280/harbour-lights.jpg"; break;
          case TvContract.WatchNextPrograms.COLUMN_INTENT_URI:
            // Written in the platform's intent URI form: a component whose ".MainActivity" is
            // relative to the package, plus the string extra episode=s2e5 that the resume test
            // reads back.
            row[i] = "intent:#Intent;component=com.netflix.ninja/.MainActivity;S.episode=s2e5;end"; break;
          // 1 800 000 ms of a 3 600 000 ms duration is 30 of 60 minutes, the half-watched episode.
          case TvContract.WatchNextPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS: row[i] = 1_800_000L; break;
          case TvContract.WatchNextPrograms.COLUMN_DURATION_MILLIS: row[i] = 3_600_000L; break;
          case TvContract.WatchNextPrograms.COLUMN_BROWSABLE: row[i] = 1; break;
          default: row[i] = null;
        }
      }
      cursor.addRow(row);
      return cursor;
    }
    /**
     * The write methods below do nothing and report no rows touched, so the list stays one fixed
     * row.
     */
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
  }

  @Test
  public void continueWatchingShowsProgressAndResumes() throws Exception {
    // Registered under TvContract.AUTHORITY before the launcher starts, so its first Watch Next
    // query reaches this provider.
    Robolectric.setupContentProvider(WatchNextProvider.class, TvContract.AUTHORITY);
    try (TvRun run = TvRun.start(true)) {
      MainActivity a = run.activity;
      // The first tile (Netflix) has focus; its Watch Next episode is the hero.
      awaitHero(run);
      run.idle(500);
      assertEquals("Harbour Lights", a.titleView.getText().toString());
      assertTrue(a.subtitleView.getText().toString().contains("S2 · E5 · The Pier"));
      assertEquals("▶  Resume", a.actionButton.getText().toString());
      assertEquals(View.VISIBLE, a.shelfView.getVisibility());
      // The backdrop should span half the shelf's width, within 2 px.
      assertEquals(a.shelfView.getWidth() / 2f, a.backgroundView.getWidth(), 2f);

      // DPAD_UP moves focus from the tile row to the action bar, and DPAD_CENTER then presses its
      // button.
      run.key(KeyEvent.KEYCODE_DPAD_UP);
      assertTrue(a.actionBar.isFocused());
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      Intent started = nextStarted(a);
      assertEquals(new ComponentName("com.netflix.ninja", "com.netflix.ninja.MainActivity"), started.getComponent());
      assertEquals("s2e5", started.getStringExtra("episode"));
    }
    laterStartShowsTheHeroPicture();
  }

  /**
   * A later start of the launcher while its process (and the Watch Next and shelf caches) lives
   * on: the hero shows its first card's picture without a key, and again after a return from an
   * app.
   */
  private static void laterStartShowsTheHeroPicture() throws Exception {
    // No awaitHero here: with the caches alive the first card and its picture are expected as soon
    // as the activity starts.
    try (TvRun run = TvRun.start(true)) {
      MainActivity a = run.activity;
      assertNotNull(a.items);
      assertSame(a.thumbnailCache.get(hero(a).subtitle), a.cachedBitmap);
      // Stop then restart and resume, the lifecycle of leaving for an app and coming back.
      run.controller.pause().stop();
      run.controller.restart().resume();
      run.idle(1500);
      assertSame(a.thumbnailCache.get(hero(a).subtitle), a.cachedBitmap);
    }
  }

  @Test
  public void titleOpensInItsProviderApp() throws Exception {
    // "recs" shows only recommendations and the provider set holds only "8", so the hero card must
    // carry providerId 8.
    topShelf("recs", "8");
    try (TvRun run = TvRun.start(true)) {
      MainActivity a = run.activity;
      awaitHero(run);
      assertEquals(8, hero(a).media.providerId);
      run.key(KeyEvent.KEYCODE_DPAD_UP);
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      run.idle(300);
      Intent started = nextStarted(a);
      assertNotNull(started);
      assertEquals("com.netflix.ninja", started.getComponent().getPackageName());
    }
  }

  @Test
  public void titleOfAMissingAppOpensItsStorePage() throws Exception {
    // With only "119" chosen, pressing the title is expected to give a store VIEW intent rather
    // than an app launch.
    topShelf("recs", "119");
    try (TvRun run = TvRun.start(true)) {
      MainActivity a = run.activity;
      awaitHero(run);
      assertEquals(119, hero(a).media.providerId);
      run.key(KeyEvent.KEYCODE_DPAD_UP);
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      run.idle(300);
      Intent started = nextStarted(a);
      assertEquals(Intent.ACTION_VIEW, started.getAction());
      assertEquals(Uri.parse("market://details?id=com.amazon.amazonvideo.livingroom"), started.getData());
    }
  }

  /** The paragraphs of the article the news stand-in serves under this title. */
  private static List<String> paragraphs(String title) throws Exception {
    // Each line is pipe-separated; field 3 is a title template containing {city} and field 5 the
    // body, whose paragraphs are split on " ¶ ". Lines with fewer than six fields are skipped, and
    // the first matching line wins.
    for (String line : Files.readAllLines(Path.of("stubs/data/articles.txt"), StandardCharsets.UTF_8)) {
      String[] f = line.split("\\|");
      // The template is used as a regex with {city} widened to .+; its other characters are not
      // quoted, so they keep any regex meaning.
      if (f.length >= 6 && title.matches(f[3].replace("{city}", ".+"))) return Arrays.asList(f[5].split(" ¶ "));
    }
    throw new AssertionError("no article titled " + title);
  }

  /**
   * Native graphics mode measures real text sizes, so the article layout has to leave room for the
   * button.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text sizes: the article must leave room for the button
  public void newsArticleReadsInlineAndCloses() throws Exception {
    topShelf("news");
    try (TvRun run = TvRun.start(true)) {
      MainActivity a = run.activity;
      awaitHero(run);
      LauncherItem card = hero(a);
      assertEquals("news", card.media.type);
      // The India, local (the weather's town) and World sections each give feeds.
      String sections = "";
      // The section name is the part of genres before the first double space; the trailing comma
      // in each check anchors the end of the name.
      for (Object item : a.items) sections += ((LauncherItem) item).media.genres.split("  ")[0] + ",";
      assertTrue(sections, sections.contains("India,") && sections.contains("Nagpur,") && sections.contains("World,"));
      run.key(KeyEvent.KEYCODE_DPAD_UP);
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      run.idle(1500);
      assertTrue(a.articleMode);
      assertEquals(View.VISIBLE, a.scrollView.getVisibility());
      String body = a.articleBody.getText().toString();
      for (String paragraph : paragraphs(card.label)) {
        // {city} is first swapped for @@, the paragraph is quoted, then @@ becomes \E.+\Q, so
        // "Rain in {city} today" turns into \QRain in \E.+\Q today\E; (?s) lets .* run across line
        // breaks between paragraphs.
        assertTrue(body, body.matches("(?s).*" + Pattern.quote(paragraph.replaceAll("\\{city\\}", "@@")).replace("@@", "\\E.+\\Q") + ".*"));
      }
      assertEquals("✕  Close", a.actionButton.getText().toString());
      assertTrue(a.actionBar.isFocused());
      // A second press closes the article.
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      assertFalse(a.articleMode);
      assertEquals("▶  Open", a.actionButton.getText().toString());
      // Closing stays in the launcher, so no activity may have been started.
      assertNull(nextStarted(a));
    }
  }

  @Test
  public void statusBarShowsClockWeatherNetworkAndButtons() throws Exception {
    // Network state is set up before start so the status bar sees Wi-Fi as the active transport.
    ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Activity.CONNECTIVITY_SERVICE);
    NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
    shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
    WifiInfo info = ShadowWifiInfo.newInstance();
    // WifiInfo reports UTF-8 SSIDs inside quotes; the later List.contains check uses equals, so
    // some TextView must read exactly HomeNet without them.
    shadowOf(info).setSSID("\"HomeNet\"");
    WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Activity.WIFI_SERVICE);
    shadowOf(wm).setConnectionInfo(info);
    wm.setWifiEnabled(true);
    try (TvRun run = TvRun.start(true)) {
      MainActivity a = run.activity;
      // Two seconds let the weather request finish and fill the bar.
      run.idle(2000);
      TextClock clock = a.findViewById(R.id.clock);
      assertEquals(View.VISIBLE, clock.getVisibility());
      // Weekday, date and time, as "clock_date" is on by default.
      assertTrue(clock.getText().toString(), clock.getText().toString().matches("[A-Z][a-z]{2}, .+ \\d{1,2}:\\d{2} [AP]M"));
      // The temperature from the weather service, in the bar and in the weather pill.
      TextView weather = a.findViewById(R.id.weatherText);
      assertEquals(View.VISIBLE, weather.getVisibility());
      // Any integer followed by a degree sign, such as "-3°" or "21°C".
      assertTrue(weather.getText().toString(), weather.getText().toString().matches("-?\\d+°.*"));
      assertNotNull(a.badgeView.weather);
      for (int id : new int[] {R.id.btnWifi, R.id.btnBluetooth, R.id.btnAssistant, R.id.btnSettings}) {
        assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
      }
      // The Wi-Fi button lists the network the TV is on.
      a.findViewById(R.id.btnWifi).performClick();
      run.idle(300);
      PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
      assertTrue(popup.isShowing());
      assertTrue(texts(popup.getContentView()).contains("HomeNet"));
    }
  }

  @Test
  public void minimalStatusBarShowsOnlyTheClockAndTheAvatar() throws Exception {
    // Minimal bar, 24-hour clock and no date, so the clock must read exactly two digits, a colon
    // and two digits.
    RuntimeEnvironment.getApplication().getSharedPreferences("appearance", 0).edit()
        .putBoolean("status_minimal", true).putInt("clock_hours", 24).putBoolean("show_clock_date", false).commit();
    try (TvRun run = TvRun.start(true)) {
      MainActivity a = run.activity;
      TextClock clock = a.findViewById(R.id.clock);
      assertEquals(View.VISIBLE, clock.getVisibility());
      assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d{2}:\\d{2}"));
      assertEquals(View.VISIBLE, a.statusAvatar.getVisibility());
      assertNotNull(a.statusAvatar.getDrawable());
      assertEquals(View.GONE, a.findViewById(R.id.weatherText).getVisibility());
      for (int id : new int[] {R.id.btnWifi, R.id.btnBluetooth, R.id.btnAssistant, R.id.btnSettings}) {
        assertEquals(View.GONE, a.findViewById(id).getVisibility());
      }
      // The weather pill follows its switch in Settings at once, off and on again.
      View pill = a.findViewById(R.id.weatherPill);
      assertEquals(View.VISIBLE, pill.getVisibility());
      run.key(KeyEvent.KEYCODE_MENU);
      PanelJobsTest.tile(run, "settings").performClick();
      run.idle(800);
      View status = PanelJobsTest.row(PanelJobsTest.text(a, "Status Bar & Weather"));
      status.requestFocus();
      run.idle(800);
      PanelJobsTest.click(run, a.getString(R.string.weather_pill));
      // No idle between toggle and checks: the preference and the pill's visibility must both
      // change at once.
      assertFalse(a.shouldShowWeatherPill());
      assertEquals(View.GONE, pill.getVisibility());
      PanelJobsTest.click(run, a.getString(R.string.weather_pill));
      assertTrue(a.shouldShowWeatherPill());
      assertEquals(View.VISIBLE, pill.getVisibility());
    }
  }

  /**
   * Collects text depth-first in child order; buttons are TextViews, so their labels are included
   * too.
   */
  private static List<String> texts(View view) {
    List<String> out = new ArrayList<>();
    if (view instanceof TextView) out.add(((TextView) view).getText().toString());
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
    }
    return out;
  }

  /**
   * Depth-first, returning the first ImageView whose drawable was created from ic_mic, or null; it
   * relies on Robolectric recording each drawable's source resource.
   */
  private static View findMic(View view) {
    if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
        && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == R.drawable.ic_mic) return view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        View found = findMic(((ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }

  /**
   * The DEFAULT category is added because implicit startActivity only resolves to activities whose
   * filters carry it; the class name is only built from the package.
   */
  private static void installActivity(String pkg, String action) {
    ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    ComponentName component = new ComponentName(pkg, pkg + ".VoiceActivity");
    pm.addActivityIfNotPresent(component);
    IntentFilter filter = new IntentFilter(action);
    filter.addCategory(Intent.CATEGORY_DEFAULT);
    pm.addIntentFilterForActivity(component, filter);
  }

  @Test
  public void assistantButtonOpensTheAssistantAndVoiceSearchesSettings() throws Exception {
    // One activity gets both filters, so the assistant and the speech recognizer resolve to the
    // same component.
    installActivity("com.google.android.katniss", Intent.ACTION_ASSIST);
    installActivity("com.google.android.katniss", RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    try (TvRun run = TvRun.start(true)) {
      MainActivity a = run.activity;
      a.findViewById(R.id.btnAssistant).performClick();
      assertEquals(Intent.ACTION_ASSIST, nextStarted(a).getAction());

      // Voice search in the settings: the recognizer's answer searches the settings.
      a.findViewById(R.id.btnSettings).performClick();
      run.idle(500);
      SettingsPanel panel = a.activePanel;
      assertNotNull(panel);
      findMic(a.getWindow().getDecorView()).performClick();
      // The mic uses a start for result, so the intent is read from the for-result queue, and
      // receiveResult sends the answer back matched to that same intent.
      Intent speech = shadowOf(a).getNextStartedActivityForResult().intent;
      assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
      // Two recognizer results; the first one is expected to become the search query.
      Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("wallpaper", "wall paper")));
      shadowOf(a).receiveResult(speech, Activity.RESULT_OK, result);
      run.idle(300);
      assertEquals("wallpaper", panel.searchQuery);
      assertFalse(panel.searchResults.isEmpty());
    }
  }

  @Test
  public void withoutAnAssistantTheButtonSaysSo() throws Exception {
    // Nothing is installed for ACTION_ASSIST here, so no activity starts and a toast reports that
    // the feature is not available.
    try (TvRun run = TvRun.start(true)) {
      run.activity.findViewById(R.id.btnAssistant).performClick();
      assertNull(nextStarted(run.activity));
      assertEquals(run.activity.getString(R.string.not_available), ShadowToast.getTextOfLatestToast());
    }
  }

  @Test
  public void keysPlayTheInterfaceSounds() throws Exception {
    // Sets ui_sounds to 2, the setting under which each key below is expected to play its sound.
    RuntimeEnvironment.getApplication().getSharedPreferences("appearance", 0).edit().putInt("ui_sounds", 2).commit();
    try (TvRun run = TvRun.start(true)) {
      run.key(KeyEvent.KEYCODE_DPAD_RIGHT);
      // The pool was cleared in freshProcess, so a non-null pool shows the launcher created it
      // during this run.
      assertNotNull(SoundManager.soundPool);
      ShadowSoundPool pool = shadowOf(SoundManager.soundPool);
      // A single right move must produce exactly one playback of the move sound.
      assertEquals(1, pool.getResourcePlaybacks(R.raw.ui_move).size());
      run.key(KeyEvent.KEYCODE_DPAD_CENTER);
      assertTrue(pool.wasResourcePlayed(R.raw.ui_select));
      run.key(KeyEvent.KEYCODE_BACK);
      assertTrue(pool.wasResourcePlayed(R.raw.ui_back));
    }
  }

  @Test
  public void launcherActionsAndRecentsFromOutside() throws Exception {
    try (TvRun run = TvRun.start(true)) {
      MainActivity a = run.activity;
      // newIntent delivers the intent to the running activity as a new intent rather than starting
      // a fresh one.
      run.controller.newIntent(new Intent(Intent.ACTION_MAIN).putExtra("launcher_action", "weather"));
      run.idle(500);
      assertEquals(View.VISIBLE, a.overlayView.getVisibility());

      run.controller.newIntent(new Intent(Intent.ACTION_MAIN).putExtra("show_recents", true));
      run.idle(500);
      assertTrue(a.rootFrame != null && a.rootFrame.getVisibility() == View.VISIBLE);
      // Back closes recents so the next step starts from the plain home screen.
      a.onBackPressed();
      run.idle(500);

      // Sent while another app is in front: the action waits for the launcher to come back.
      run.controller.pause();
      run.controller.newIntent(new Intent(Intent.ACTION_MAIN).putExtra("launcher_action", "cc"));
      assertFalse(a.isOverlayVisible());
      run.controller.resume();
      run.idle(1000);
      assertTrue(a.isOverlayVisible());
    }
  }
}
