/*
 * Gathers one-line static wrappers over newer platform APIs: an app-op check, window-insets
 * building, a named render node for a backdrop, and queries and requests for the home role.
 */
package unnamed;

import android.app.AppOpsManager;
import android.view.WindowInsets;

/** Static wrappers around newer platform APIs. */
public abstract class ApiCompat {

    /**
     * The no-throw variant returns a mode value instead of throwing a SecurityException when the
     * uid and package do not match.
     */
    public static int checkRestrictedSettings(AppOpsManager aom, int uid, String pkg) {
        return aom.unsafeCheckOpNoThrow("android:access_restricted_settings", uid, pkg);
    }

    public static WindowInsets.Builder newInsetsBuilder() {
        return new WindowInsets.Builder();
    }

    /**
     * Both setters forward to deprecated builder methods, so system and stable insets are set
     * separately on the same builder.
     */
    @SuppressWarnings({"NewApi","deprecation"}) public static void setSystemInsets(WindowInsets.Builder b, android.graphics.Insets i) { b.setSystemWindowInsets(i); }
    @SuppressWarnings({"NewApi","deprecation"}) public static void setStableInsets(WindowInsets.Builder b, android.graphics.Insets i) { b.setStableInsets(i); }

    public static android.graphics.RenderNode createBackdropNode() {
        // The name only labels the node for debugging tools and does not affect drawing.
        return new android.graphics.RenderNode("LiquidGlassBackdrop");
    }

    /**
     * Home-role helpers report whether the role exists and whether this app holds it, and build
     * the intent that asks for it; the caller must launch that intent.
     */
    @SuppressWarnings("NewApi")
    public static boolean isHomeRoleAvailable(android.app.role.RoleManager rm) {
        return rm.isRoleAvailable(android.app.role.RoleManager.ROLE_HOME);
    }

    @SuppressWarnings("NewApi")
    public static boolean isHomeRoleHeld(android.app.role.RoleManager rm) {
        return rm.isRoleHeld(android.app.role.RoleManager.ROLE_HOME);
    }

    @SuppressWarnings("NewApi")
    public static android.content.Intent createHomeRoleIntent(android.app.role.RoleManager rm) {
        return rm.createRequestRoleIntent(android.app.role.RoleManager.ROLE_HOME);
    }

    /**
     * Places the node at the origin with the given width and height, so its bounds cover a w×h
     * area.
     */
    public static void setNodePosition(android.graphics.RenderNode node, int w, int h) {
        node.setPosition(0, 0, w, h);
    }

    /** API 26: the view draws no default focus highlight of its own (its listener shows focus). */
    public static void clearFocusHighlight(android.view.View view) {
        view.setDefaultFocusHighlightEnabled(false);
    }
}
