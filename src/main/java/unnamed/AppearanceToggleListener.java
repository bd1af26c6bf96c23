/*
 * Click handler for a dark-or-light choice in the appearance panel. When the choice differs from
 * the current theme, it saves it, clears cached icons, closes the given panel and opens the
 * appearance page in a new panel.
 */
package unnamed;

import android.view.View;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;

public final class AppearanceToggleListener implements View.OnClickListener {
	public final MainActivity activity;
	public final boolean isDark;
	public final SettingsPanel menu;

	public AppearanceToggleListener(MainActivity activity, boolean isDark, SettingsPanel menu) {
		this.activity = activity;
		this.isDark = isDark;
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
        // Returns when the chosen theme is already the current one; otherwise stores it in
        // settings_light.
        if(ThemeUtils.isDark(activity) == isDark) return;
			// The key stores lightness, so the flag is inverted: choosing dark (isDark true)
			// writes false.
			activity.getSharedPreferences("appearance", 0).edit().putBoolean("settings_light", !isDark).apply();
			// Emptying the icon cache lets ActivityTask kind 23 preload icons again for the new
			// theme.
			activity.iconBitmaps.clear();
			menu.close();

			(new SettingsPanel(activity)).open2(activity.getString(R.string.appearance), new TvSettingsPage(activity, 1));
	}
}
