/*
 * Quick toggles for launcher settings, held in three parallel arrays where index i gives a key,
 * its label string and its icon. toggleSetting opens an activity for the standby, cc and settings
 * keys. For other keys it flips or cycles a stored appearance preference and shows a short toast
 * with the new state. It then tells the live MainActivity, or, if none is ready, records the key
 * in pendingActions.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;
import com.elsano.tvos.StandByActivity;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class QuickToggles {
   public static final String[] SETTING_KEYS = new String[]{
       "dark", "standby", "standby_style", "cc", "settings", "glass", "cw", "cw_art", "status", "icons", "shelf"
       };

   public static final int[] LABEL_RES = new int[]{
       R.string.la_dark, R.string.la_standby, R.string.la_standby_style, R.string.la_cc,
       R.string.la_settings, R.string.la_glass, R.string.la_cw, R.string.la_cw_art,
       R.string.la_status, R.string.la_icons, R.string.la_shelf
       };

   public static final int[] ICON_RES = new int[]{
       R.drawable.ic_darkmode, R.drawable.ic_standby, R.drawable.ic_clock, R.drawable.ic_controls,
       R.drawable.ic_settings_gear, R.drawable.ic_glass, R.drawable.ic_cw, R.drawable.ic_poster, R.drawable.ic_statusbar, R.drawable.ic_iconpack, R.drawable.ic_display
       };

   /**
    * Synchronized and insertion-ordered, so keys added from any thread keep the order of their
    * first toggle, and a key toggled twice is stored once.
    */
   public static final Set pendingActions = Collections.synchronizedSet(new LinkedHashSet());

   /**
    * Searches the first 11 keys, which matches the length of all three arrays. An unknown key is
    * returned as its own label.
    */
   public static String getLabel(Context context, String str) {
      for(int i2 = 0; i2 < 11; ++i2) {
         if (SETTING_KEYS[i2].equals(str)) {
            return context.getString(LABEL_RES[i2]);
         }
      }

      return str;
   }

   public static void toggleSetting(Context context, String key) {
      int toggle = 2;
      key.getClass();
      switch (key) {
         case "standby":
            context.startActivity(new Intent(context, StandByActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return;
         case "cc":
         case "settings":
            // Both keys reopen MainActivity with the key as launcher_action. SINGLE_TOP lets a
            // running top instance receive the intent instead of starting a new copy.
            context.startActivity(new Intent(context, MainActivity.class).putExtra("launcher_action", key)
                  .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
            return;
         default: {
            // "dark" keeps the initial toggle index
            switch (key) {
               case "status":
                  toggle = 0;
                  break;
               case "cw":
                  toggle = 1;
                  break;
               case "dark":
                  break;
               case "glass":
                  toggle = 3;
                  break;
               case "icons":
                  toggle = 4;
                  break;
               case "shelf":
                  toggle = 5;
                  break;
               case "standby_style":
                  toggle = 6;
                  break;
               default:
                  toggle = -1;
                  break;
            }
            String label;
            // Cases that compose their own label leave the labeled block directly. Cases 1 and 2
            // only set enabled and break out of the switch, so they fall to the shared on/off
            // label below.
            build: {
               boolean enabled;
               switch (toggle) {
                  case 0: {
                     boolean minimal = AppearancePrefs.isStatusMinimal(context);
                     AppearancePrefs.setStatusMinimal(context, !minimal);
                     label = getLabel(context, key) + ": "
                           + context.getString(!minimal ? R.string.status_minimal : R.string.status_full);
                     break build;
                  }
                  case 1: {
                     boolean continueWatching = AppearancePrefs.isContinueWatchingEnabled(context);
                     enabled = !continueWatching;
                     // The continue-watching toggle is stored as a shelf content mode, either
                     // app_cw or off.
                     AppearancePrefs.setShelfContentMode(context, !continueWatching ? "app_cw" : "off");
                     break;
                  }
                  case 2:
                     enabled = !AppearancePrefs.isDarkMode(context);
                     AppearancePrefs.setDarkMode(context, enabled);
                     LauncherUtils.updateDarkHoldUntil(context);
                     break;
                  case 3: {
                     boolean liquid = AppearancePrefs.isLiquidGlass(context);
                     AppearancePrefs.setGlassStyle(context, !liquid ? "liquid" : "frosted");
                     label = getLabel(context, key) + ": "
                           + context.getString(!liquid ? R.string.glass_liquid : R.string.glass_frosted);
                     break build;
                  }
                  case 4: {
                     // Any pack other than tvos, including none, switches to tvos.
                     boolean tvos = "tvos".equals(IconPackUtils.getIconPack(context));
                     IconPackUtils.setIconPack(context, tvos ? "original" : "tvos");
                     label = getLabel(context, key) + ": "
                           + context.getString(!tvos ? R.string.icons_tvos : R.string.icons_original);
                     break build;
                  }
                  case 5: {
                     String[] modes = AppearancePrefs.CONTINUE_WATCHING_MODES;
                     int current = 0;
                     // The last matching mode wins, and an unknown mode counts as index 0. With
                     // three modes, index 2 wraps to 0.
                     for (int i = 0; i < modes.length; i++) {
                        if (modes[i].equals(AppearancePrefs.getShelfContentMode(context))) {
                           current = i;
                        }
                     }
                     int next = (current + 1) % modes.length;
                     AppearancePrefs.setShelfContentMode(context, modes[next]);
                     label = getLabel(context, key) + ": " + AppearancePrefs.CONTINUE_WATCHING_MODE_NAMES[next];
                     break build;
                  }
                  case 6: {
                     String[] layouts = context.getResources().getStringArray(R.array.standby_layouts);
                     float[] alphaLevels = AppearancePrefs.ALPHA_LEVELS;
                     // Steps the stored layout modulo the size of the resource array. With four
                     // layouts, a stored 3 becomes 0.
                     int next = (context.getSharedPreferences("appearance", 0).getInt("standby_layout", 0) + 1)
                           % layouts.length;
                     AppearancePrefs.setIntPref(context, "standby_layout", next);
                     label = getLabel(context, key) + ": " + layouts[next];
                     break build;
                  }
                  default:
                     label = null;
                     break build;
               }
               label = getLabel(context, key) + ": "
                     + context.getString(enabled ? R.string.state_on : R.string.state_off);
            }
            // Only the -1 case arrives here without a label, so unknown keys change nothing and
            // show no toast.
            if (label == null) {
               return;
            }

            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(context, label, 0).show();
            MainActivity activity = MainActivity.instance;
            // Without an instance, or while depthEnabled is false, the key is queued instead of
            // being applied live.
            if (activity != null && activity.depthEnabled) {
               activity.onSettingChanged(key);
               return;
            }

            pendingActions.add(key);
            return;
         }
      }
   }
}
