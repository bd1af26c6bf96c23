/*
 * Runs one of many actions on the main activity, chosen by the kind passed to the constructor:
 * opening the setup screen or the VPN, Wi‑Fi and Bluetooth system settings, hiding or showing the
 * blur frame, pill and badge, refreshing wallpapers, weather, recents, widgets and the network
 * label, and refreshing or opening settings panels. Kinds 10 and 17 do no work themselves; they
 * post another task to the activity's mainHandler, so that work runs on a later main-thread turn.
 * Several kinds act only in one state of activePanel, depthEnabled or heroLoading and otherwise do
 * nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elsano.tvos.MainActivity;
import com.elsano.tvos.R;
import com.elsano.tvos.SetupActivity;

public final class ActivityTask implements Runnable {
	/**
	 * Selects the branch in run; 0 to 27 have their own cases, and any other value takes the
	 * default branch.
	 */
	public final int kind;
	public final MainActivity activity;

	public ActivityTask(MainActivity activity, int i) {
		this.kind = i;
		this.activity = activity;
	}

	@Override
	public final void run() {
		switch (this.kind) {
			case 0:
				MainActivity.fadeInScrim(activity);
				break;
			case 1:
				Context ctx = activity;
				// Only the setup screen uses startActivity directly; the system settings screens
				// in other cases go through the activity's launchIntent helper.
				ctx.startActivity(new Intent(ctx, SetupActivity.class));
				break;
			case 2:
				MainActivity vpnHost = activity;
				vpnHost.launchIntent(new Intent("android.settings.VPN_SETTINGS"));
				break;
			case 3:
				activity.blurFrame.setVisibility(View.GONE);
				break;
			case 4:
				MainActivity wifiHost = activity;
				wifiHost.launchIntent(new Intent("android.settings.WIFI_SETTINGS"));
				break;
			case 5:
				// Hides the blur frame only when the weather pill is disabled; with it enabled,
				// kind 5 does nothing.
				if (!activity.isWeatherPillEnabled()) {
					activity.blurFrame.setVisibility(View.GONE);
					break;
				}
				break;
			case 6:
				activity.onWallpaperLoaded(activity.cachedBitmap, 0L);
				break;
			case 7:
				MainActivity bluetoothHost = activity;
				bluetoothHost.launchIntent(new Intent("android.settings.BLUETOOTH_SETTINGS"));
				break;
			case 8:
				activity.populateControlPanel();
				break;
			case 9:
				// Opens the all-settings page only when no panel is active, so a repeated post
				// while a panel is showing does nothing.
				if (activity.activePanel == null) {
					(new SettingsPanel(activity)).open2(activity.getString(R.string.all_settings), new TvSettingsPage(activity, 2));
					break;
				}
				break;
			case 10:
				// Defers kind 18 (wallpaper refresh plus result toast) to a later turn of the main
				// handler.
				activity.mainHandler.post(new ActivityTask(activity, 18));
				break;
			case 11:
				MainActivity remapHost = activity;
				LauncherUtils.enableAccessibilityService(remapHost);
				break;
			case 12:
				// The same kind either refreshes the open panel's level or, with no panel open,
				// shows the remap popup.
				if (activity.activePanel != null) {
					activity.activePanel.refreshLevel();
					break;
				} else {
					activity.showRemapPopup();
					break;
				}
			case 13:
				activity.awaitingPicker = false;
				break;
			case 14:
				if (activity.activePanel != null) {
					activity.activePanel.refreshLevel();
					break;
				}
				break;
			case 15:
				MainActivity bluetoothSettingsHost = activity;
				bluetoothSettingsHost.launchIntent(new Intent("android.settings.BLUETOOTH_SETTINGS"));
				break;
			case 16:
				MainActivity accessibilityHost = activity;
				// A true result from enableAccessibilityService gives a confirmation toast;
				// otherwise openAccessibility is called instead.
				if (LauncherUtils.enableAccessibilityService(accessibilityHost)) {
					Toast.makeText(accessibilityHost, R.string.remap_turned_on, 0).show();
				} else {
					accessibilityHost.openAccessibility();
				}
				break;
			case 17:
				activity.mainHandler.post(new ActivityActionTask(activity, 1));
				break;
			case 18:
				MainActivity wallpaperHost = activity;
				wallpaperHost.refreshWallpapers();
				// cacheReady is read after refreshWallpapers returns, and it picks which message
				// the toast shows.
				Toast.makeText(wallpaperHost, OnlineWallpapers.cacheReady ? "Wallpapers updated" : "Couldn't reach the service", 0).show();
				break;
			case 19:
				if (activity.activePanel != null) {
					activity.activePanel.refreshLevel();
					break;
				}
				break;
			case 20:
				// Weather is refreshed only when depthEnabled is set.
				if (activity.depthEnabled) {
					MainActivity pickerHost = activity;
					WeatherStore.refreshWeather(pickerHost, pickerHost.callbacks);
					break;
				}
				break;
			case 21:
				activity.refreshRecents();
				break;
			case 22:
				MainActivity remapServiceHost = activity;
				LauncherUtils.enableAccessibilityService(remapServiceHost);
				break;
			case 23:
				// preload the settings icons once
				if (activity.depthEnabled && activity.iconBitmaps.size() <= 0) {
					// The loop bound of 8 matches this array's length, and getIconDrawable is
					// called for each entry. The size check above skips the loop once iconBitmaps
					// holds any entry; AppearanceToggleListener clears that map, so the next kind
					// 23 loads the icons again.
					final int[] icons = {R.drawable.ic_appearance, R.drawable.ic_remote, R.drawable.ic_display, R.drawable.ic_sound, R.drawable.ic_input, R.drawable.ic_apps, R.drawable.ic_tune, R.drawable.ic_info};
					for (int i = 0; i < 8; i++) {
						activity.getIconDrawable(icons[i]);
					}
					break;
				}
				break;
			case 24:
				MainActivity overlayHost = activity;
				overlayHost.overlayView.setVisibility(View.GONE);
				if (overlayHost.listAdapter != null) {
					overlayHost.listAdapter.setLayerType(View.LAYER_TYPE_NONE, null);
				}
				// Needs the weather_pill show option plus at least one of firstRunDone, hasWeather
				// or stored weather; because of short-circuiting, loadWeather runs only when the
				// first two are false.
				boolean showPill = AppearancePrefs.isShowEnabled(overlayHost, "weather_pill") && (overlayHost.firstRunDone || overlayHost.hasWeather || WeatherStore.loadWeather(overlayHost) != null);
				View pill = overlayHost.blurFrame;
				if (pill != null) {
					pill.setVisibility(showPill ? View.VISIBLE : View.GONE);
				}
				View badge = overlayHost.badgeView;
				if (badge != null) {
					badge.setVisibility(View.VISIBLE);
					// The badge is made visible in every case, but it takes focus only when the
					// pill is shown.
					if (showPill) overlayHost.badgeView.requestFocus();
				}
				break;
			case 25:
				MainActivity recentsHost = activity;
				recentsHost.rootFrame.setVisibility(View.GONE);
				// The flag is gridColumns < selectedIndex; for example, 4 columns with selected
				// index 5 passes true.
				recentsHost.setStatusBarVisible(MainActivity.gridColumns < MainActivity.selectedIndex, true);
				((ImageView) recentsHost.findViewById(R.id.recentsBackdrop)).setImageDrawable(null);
				recentsHost.bottomLayout.removeAllViews();
				break;
			case 26:
				activity.updateNetworkLabel();
				break;
			case 27:
				activity.refreshHomeWidgets();
				break;
			default:
				// Clearing heroLoading before the refresh makes later default-kind posts do
				// nothing until heroLoading is set again.
				if (activity.heroLoading && !activity.isBusy()) {
					activity.heroLoading = false;
					activity.refreshWallpapers();
					break;
				}
				break;
		}
	}
}
