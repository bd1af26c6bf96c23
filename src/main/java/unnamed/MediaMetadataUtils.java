/*
 * Resolves rating, description, year and genres for launcher items in three tiers: the in-memory
 * METADATA_CACHE, then the "media_metadata_cache" preferences file, then a BackgroundTask2 run on
 * EXECUTOR. Each tier is keyed by the lowercased, normalized item.label. A hit in either of the
 * first two tiers is copied into the item by applyMetadata and reported through a CallbackRunnable
 * posted on MAIN_HANDLER. fetchMetadata and fetchJson turn a remote JSON meta document into a
 * ListItem.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.elsano.tvos.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class MediaMetadataUtils {
   /**
    * With two threads, at most two tasks submitted here run at once, and the rest wait in the
    * queue.
    */
   public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
   /**
    * The key is the lowercased normalized title and the value is its ListItem; a concurrent map
    * lets more than one thread read and write it.
    */
   public static final ConcurrentHashMap METADATA_CACHE = new ConcurrentHashMap<>();
   /**
    * Bound to the main looper, so callback work posted here runs on the UI thread.
    */
   public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

   /**
    * Fills only blank fields: metadata.rating goes into item.iconPath and metadata.description
    * into item.className, each only when the target is null or empty and the source is not, so
    * existing values are never overwritten.
    */
   public static void applyMetadata(LauncherItem item, ListItem metadata) {
      if (metadata != null) {
         String value = item.iconPath;
         if (value == null || value.isEmpty()) {
            value = metadata.rating;
            if (value != null && !value.isEmpty()) {
               item.iconPath = value;
            }
         }

         value = item.className;
         if (value == null || value.isEmpty()) {
            value = metadata.description;
            if (value != null && !value.isEmpty()) {
               item.className = value;
            }
         }
      }

   }

   /** Whether metadata for this title is already in the in-memory cache. */
   public static boolean isCached(String title) {
      // Looks only at the memory tier, using the same key that loadMetadata builds, so a title
      // held only in preferences reports false.
      return METADATA_CACHE.containsKey(normalizeTitle(title).toLowerCase(Locale.US));
   }

   public static String normalizeTitle(String title) {
      if (title == null) {
         return "";
      } else {
         // Removes bracketed groups, then everything from a dash, pipe or middle dot onward, then
         // a trailing season or episode marker after whitespace; for example "Show Name (2019) -
         // Pilot" becomes "Show Name" and "Foo S02E03" becomes "Foo".
         String normalized = title.replaceAll("\\s*[\\[\\(\\{].*?[\\]\\)\\}]", "").replaceAll("\\s*[-|\u00b7].*$", "").replaceAll("(?i)\\s+(season|episode|s\\d+|ep\\d+).*$", "").trim();
         // If stripping removes everything, as with "(Live)", the trimmed original is kept.
         if (normalized.isEmpty()) {
            normalized = title.trim();
         }

         return normalized;
      }
   }

   public static void loadMetadata(MainActivity activity, LauncherItem item, ActivityCallbacks callbacks) {
      if (item != null) {
         String value = item.label;
         if (value != null) {
            if (!value.trim().isEmpty()) {
               // Exclusion is tested on item.title, while the cache key comes from item.label.
               if (!isExcludedSource(item.title)) {
                  value = item.iconPath;
                  if (value != null && !value.isEmpty()) {
                     value = item.className;
                     if (value != null && !value.isEmpty()) {
                        // Metadata is already present: refresh only if the item is still selected
                        if (callbacks != null) {
                           MainActivity owner = (MainActivity) callbacks.context;
                           List items = owner.items;
                           if (items != null) {
                              int index = owner.selectedIndex;
                              if (index >= 0 && index < items.size()) {
                                 Object selected = owner.items.get(owner.selectedIndex);
                                 LauncherItem target = (LauncherItem) callbacks.payload;
                                 // This is an identity check: the hero is rebound only when the
                                 // payload is the very object at selectedIndex, so a request for
                                 // an item the user has moved away from does nothing.
                                 if (selected == target) {
                                    owner.bindHero(target, 0);
                                 }
                              }
                           }
                        }

                        return;
                     }
                  }

                  String key = normalizeTitle(item.label).toLowerCase(Locale.US);
                  Object cached = METADATA_CACHE.get(key);
                  Handler handler = MAIN_HANDLER;
                  if (cached != null) {
                     applyMetadata(item, (ListItem)cached);
                     if (callbacks != null) {
                        handler.post(new CallbackRunnable(callbacks, (ListItem)cached, 0));
                     }
                  } else {
                     SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences("media_metadata_cache", 0);
                     // An entry counts as stored when either the rating key or the description key
                     // exists; year and genres may then be null.
                     if (preferences.contains(key + "_rating") || preferences.contains(key + "_desc")) {
                        String rating = preferences.getString(key + "_rating", null);
                        String description = preferences.getString(key + "_desc", null);
                        String year = preferences.getString(key + "_year", null);
                        String genres = preferences.getString(key + "_genres", null);
                        cached = new ListItem(rating, description, year, genres);
                        METADATA_CACHE.put(key, (ListItem)cached);
                        applyMetadata(item, (ListItem)cached);
                        if (callbacks != null) {
                           handler.post(new CallbackRunnable(callbacks, (ListItem)cached, 1));
                        }
                     } else {
                        // A miss in both tiers hands the item, key, preferences and callbacks to
                        // BackgroundTask2 and returns without waiting.
                        BackgroundTask2 task = new BackgroundTask2(item, key, preferences, callbacks, 7);
                        EXECUTOR.execute(task);
                     }
                  }

                  return;
               }
            }
         }
      }

      // Reached for a null item, a null or blank label, or an excluded title; the callbacks then
      // get a null selection.
      if (callbacks != null) {
         callbacks.onItemSelected(null);
      }
   }

   /**
    * Reads the whole body and parses it as one JSON object; any exception yields null, such as a
    * timeout, an error status that makes getInputStream throw, or a body that is not a JSON
    * object.
    */
   public static JSONObject fetchJson(String url) {
      HttpURLConnection connection = null;
      try {
         connection = (HttpURLConnection)(new URL(url)).openConnection();
         connection.setConnectTimeout(4000);
         connection.setReadTimeout(5000);
         connection.setRequestProperty("User-Agent", "Mozilla/5.0");
         try (InputStream input = connection.getInputStream();
              ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            while (true) {
               int read = input.read(buffer);
               if (read == -1) {
                  break;
               }

               output.write(buffer, 0, read);
            }

            return new JSONObject(output.toString("UTF-8"));
         }
      } catch (Exception e) {
         return null;
      } finally {
         if (connection != null) {
            connection.disconnect();
         }
      }
   }

   /**
    * Matches substrings case-insensitively, so any title that merely contains a listed word, such
    * as "Music Player", is excluded; null is not excluded.
    */
   public static boolean isExcludedSource(String source) {
      boolean excluded = false;
      if (source != null) {
         String lower = source.toLowerCase(Locale.US);
         if (lower.contains("youtube") || lower.contains("smarttube") || lower.contains("newpipe") || lower.contains("twitch") || lower.contains("spotify") || lower.contains("vimeo") || lower.contains("music") || lower.contains("tiktok")) {
            excluded = true;
         }

         if (excluded) {
            return true;
         }
      }

      return false;
   }

   public static ListItem fetchMetadata(String type, String id) {
      try {
         JSONObject response = fetchJson("https://v3-cinemeta.strem.io/meta/" + type + "/" + id + ".json");
         if (response == null) {
            return null;
         }

         JSONObject meta = response.optJSONObject("meta");
         if (meta == null) {
            return null;
         }

         String rating = meta.optString("imdbRating", "").trim();
         String description = meta.optString("description", "").trim();
         // releaseInfo is preferred over year, and the result is cut to four characters, so
         // "2011-2019" becomes "2011".
         String year = meta.optString("releaseInfo", meta.optString("year", "")).trim();
         if (year.length() > 4) {
            year = year.substring(0, 4);
         }

         String genres;
         JSONArray genreArray = meta.optJSONArray("genres");
         if (genreArray != null && genreArray.length() > 0) {
            StringBuilder builder = new StringBuilder();

            // Only the first two genres are joined; for example [Drama, Crime, Thriller] gives
            // "Drama, Crime".
            for(int i = 0; i < genreArray.length() && i < 2; ++i) {
               if (builder.length() > 0) {
                  builder.append(", ");
               }

               builder.append(genreArray.optString(i));
            }

            genres = builder.toString();
         } else {
            genres = null;
         }

         // Blank text, "null" and "0" all count as no rating.
         if (rating.isEmpty() || rating.equalsIgnoreCase("null") || rating.equals("0")) {
            rating = null;
         }

         if (description.isEmpty()) {
            description = null;
         }

         if (year.isEmpty()) {
            year = null;
         }

         return new ListItem(rating, description, year, genres);
      } catch (Exception e) {
         return null;
      }
   }
}
