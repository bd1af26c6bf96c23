/*
 * Handles remote key presses for several home-screen views in one listener class, with the
 * behaviour chosen by the type given at construction. Every branch reacts only to key-down events
 * (action 0) and passes releases through with false. Returning false also hands a key to the view
 * system's normal focus search, while true swallows it. Most branches move focus among views the
 * activity owns, such as badgeView, dimView, imageLoader, menuLayer and the tile list, or call its
 * paging and refresh methods. The default branch keeps a timestamp on the activity to thin out
 * auto-repeated D-pad presses.
 */
package unnamed;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.elsano.tvos.MainActivity;

import java.util.ArrayList;

public final class HomeKeyListener implements View.OnKeyListener {
    /**
     * Picks the switch branch in onKey: values 0 to 8 each have their own handling, and any other
     * value falls to the D-pad repeat throttle.
     */
    public final int type;
    public final MainActivity activity;

    public HomeKeyListener(MainActivity mainActivity, int type) {
        this.type = type;
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Only the overlay and side-panel branches read this. It starts true and is cleared when
        // the event is a release or not one of their keys.
        boolean consumed = true;
        MainActivity activity = this.activity;
        switch (this.type) {
            case 0:
                activity.getClass();
                if (keyEvent.getAction() != 0)
                    return false;
                // The focused card's position among the row's children, used to find its
                // neighbour.
                int index = activity.bottomLayout.indexOfChild(view);
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // UP flicks the card away: it slides up and its app is closed.
                        activity.removeRecentCard(view, true);
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT:
                        // At either end of the row the index falls outside 0..childCount-1, so no
                        // focus moves, yet the key is still consumed and focus cannot leave the
                        // row sideways. With three cards, for example, LEFT on index 0 gives -1
                        // and does nothing.
                        int nextIndex = index + (keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1);
                        if (nextIndex >= 0 && nextIndex < activity.bottomLayout.getChildCount())
                            activity.bottomLayout.getChildAt(nextIndex).requestFocus();
                        return true;
                    default:
                        return false;
                }
            // Back, Escape, Menu, OK and Enter all close the overlay; any other key is left to the
            // overlay's own views.
            case 1:
                activity.getClass();
                if (keyEvent.getAction() != 0 || !(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_MENU)) {
                    consumed = false;
                } else {
                    activity.hideOverlayView();
                }
                return consumed;
            // Same as the branch above except that OK and Enter are not taken, so a focused
            // control inside the overlay still receives its click.
            case 2:
                activity.getClass();
                if (keyEvent.getAction() != 0 || !(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_MENU)) {
                    consumed = false;
                } else {
                    activity.hideOverlayView();
                }
                return consumed;
            // UP is swallowed so focus stays put, and DOWN refreshes the current page instead of
            // moving focus.
            case 3:
                activity.getClass();
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    activity.refreshCurrentPage();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // RIGHT tries targets in a fixed order: the open menu, then the visible
                    // switcher, then the dim view when it can take focus, and last the first tile.
                    // The result of focusFirstTile decides whether the key counts as handled.
                    if (activity.isMenuOpen()) {
                        activity.menuLayer.requestFocus();
                        return true;
                    }
                    if (activity.isSwitcherVisible()) {
                        activity.imageLoader.requestFocus();
                        return true;
                    }
                    if (activity.dimView != null && activity.dimView.isFocusable() && activity.dimView.isShown()) {
                        activity.dimView.requestFocus();
                        return true;
                    }
                    return activity.focusFirstTile();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    // OK is consumed even when the weather pill is off, so nothing else reacts to
                    // it.
                    if (activity.isWeatherPillEnabled())
                        activity.showWeatherOverlay();
                    return true;
                } else {
                    return false;
                }
            case 4:
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                // Fetched on each key press, so the first-tile and last-tile checks below see the
                // current list; an empty list makes LEFT and RIGHT return false.
                ArrayList focusableTiles = activity.getFocusableTiles();
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        activity.refreshCurrentPage();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (focusableTiles.isEmpty() || view != focusableTiles.get(0)) {
                            return false;
                        }
                        // LEFT leaves the first tile only when a target exists: the switcher, or a
                        // visible blur frame with a badge; otherwise it is swallowed at the edge.
                        // The target is imageLoader when the switcher shows, menuLayer when the
                        // menu is open, and badgeView otherwise.
                        if (!activity.isSwitcherVisible() && (activity.blurFrame == null || activity.blurFrame.getVisibility() != View.VISIBLE || activity.badgeView == null))
                            return true;
                        (activity.isSwitcherVisible()
                                ? activity.imageLoader
                                : activity.isMenuOpen()
                                ? activity.menuLayer
                                : activity.badgeView).requestFocus();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // Only the last tile swallows RIGHT; on every other tile false lets normal
                        // focus move to the next one.
                        if (focusableTiles.isEmpty() || view != focusableTiles.get(focusableTiles.size() - 1)) {
                            return false;
                        }
                        return true;
                    default:
                        return false;
                }
            // In article mode, UP and DOWN scroll the text and BACK closes the side panel;
            // otherwise UP collapses the hero and DOWN resets the selection. LEFT and RIGHT page
            // the hero in both modes.
            case 5:
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (activity.articleMode) {
                        activity.dismissSidePanel();
                    } else {
                        activity.resetSelection();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    activity.animatePressAndOpen();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    activity.scrollByPages(-1, true);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    activity.scrollByPages(1, true);
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (activity.articleMode) {
                        // The step is 90 density-independent pixels, so at a density of 2.0 it
                        // scrolls by 180 pixels.
                        activity.scrollView.smoothScrollBy(0, -((int) (activity.density * 90.0f)));
                    } else {
                        activity.setHeroExpanded(false);
                        // After collapsing, focus goes to the badge when the blur frame is
                        // visible, else to the dim view when it is shown; if neither applies,
                        // focus is left where it is.
                        if (activity.blurFrame != null && activity.blurFrame.getVisibility() == View.VISIBLE && activity.badgeView != null) {
                            activity.badgeView.requestFocus();
                        } else if (activity.dimView != null && activity.dimView.isShown()) {
                            activity.dimView.requestFocus();
                        }
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (activity.articleMode) {
                        activity.scrollView.smoothScrollBy(0, (int) (activity.density * 90.0f));
                    } else {
                        activity.resetSelection();
                    }
                    return true;
                } else {
                    return false;
                }
            // UP, DOWN and RIGHT work as in type 3, except that RIGHT skips the menu check. LEFT
            // goes to the badge when there is one, and OK loads the home content.
            case 6:
                activity.getClass();
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        activity.refreshCurrentPage();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (activity.badgeView != null)
                            activity.badgeView.requestFocus();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (activity.isSwitcherVisible()) {
                            activity.imageLoader.requestFocus();
                            return true;
                        }
                        if (activity.dimView != null && activity.dimView.isFocusable() && activity.dimView.isShown()) {
                            activity.dimView.requestFocus();
                            return true;
                        }
                        return activity.focusFirstTile();
                    case KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER:
                        activity.loadHomeContent();
                        return true;
                    default:
                        return false;
                }
            // UP and RIGHT are swallowed here. LEFT uses the same target choice as the first-tile
            // case of type 4 and stays put when no target exists.
            case 7:
                if (keyEvent.getAction() != 0) {
                    return false;
                }
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        activity.refreshCurrentPage();
                        return true;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (activity.isSwitcherVisible() || (activity.blurFrame != null && activity.blurFrame.getVisibility() == View.VISIBLE && activity.badgeView != null)) {
                            (activity.isSwitcherVisible()
                                    ? activity.imageLoader
                                    : activity.isMenuOpen()
                                    ? activity.menuLayer
                                    : activity.badgeView).requestFocus();
                        }
                        return true;
                    case KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER:
                        activity.showControlCenter();
                        return true;
                    default:
                        return false;
                }
            // Back, Escape and Menu go to handleBack first; only when it reports nothing handled
            // is the side panel hidden with its animation.
            case 8:
                activity.getClass();
                if (keyEvent.getAction() != 0 || !(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_MENU)) {
                    consumed = false;
                } else {
                    if (!activity.handleBack()) {
                        activity.hideSidePanelAnimated(null);
                    }
                }
                return consumed;
            default:
                activity.getClass();
                // Only D-pad key-downs are throttled; every other event returns false untouched.
                if (keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT || keyEvent.getAction() != 0) {
                    return false;
                }
                // Swallow auto-repeated D-pad events that are stale or arrive too quickly
                long currentTime = SystemClock.uptimeMillis();
                // A first press (repeat count 0) always passes. A repeated press is dropped when
                // it is more than 120 ms old by the time it is handled, or when the last accepted
                // press was under 95 ms ago. For example, a repeat arriving 80 ms after the
                // previous accepted one is swallowed.
                if (keyEvent.getRepeatCount() > 0 && (currentTime - keyEvent.getEventTime() > 120L || currentTime - activity.lastKeyTime < 95L)) {
                    return true;
                }
                // Only accepted presses update the timestamp, and returning false lets the view
                // system move focus as usual.
                activity.lastKeyTime = currentTime;
                return false;
        }
    }
}
