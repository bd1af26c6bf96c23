/*
 * Finds the accessibility delegate currently set on a View: on API 29 and later through
 * AccessibilityDelegateApi29, and below that by reading View's private mAccessibilityDelegate
 * field through reflection. The Field is looked up once and cached in a static, and
 * reflectionFailed turns reflection off for good after any failure.
 */
package unnamed;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AccessibilityCompat {
    public static Field accessibilityField;
    public static boolean reflectionFailed;

    static {
        new AtomicInteger(1);
        reflectionFailed = false;
        new WeakHashMap<>();
    }

    public static View.AccessibilityDelegate getAccessibilityDelegate(View view) {
        if (Build.VERSION.SDK_INT >= 29) {
            return AccessibilityDelegateApi29.get(view);
        }
        // After one failed lookup or read, every later call returns null without trying again.
        if (reflectionFailed) {
            return null;
        }
        try {
            if (accessibilityField == null) {
                Field declaredField = View.class.getDeclaredField("mAccessibilityDelegate");
                accessibilityField = declaredField;
                declaredField.setAccessible(true);
            }
        } catch (Throwable unused) {
            reflectionFailed = true;
            return null;
        }
        try {
            Object result = accessibilityField.get(view);
            // A null field value or any object that is not a delegate gives null.
            if (result instanceof View.AccessibilityDelegate) {
                return (View.AccessibilityDelegate) result;
            }
            return null;
        } catch (Throwable unused) {
            reflectionFailed = true;
            return null;
        }
    }

    public static void setDelegate(View view, ViewAccessibilityDelegate delegateWrapper) {
        // Clearing a view whose delegate is a CustomAccessibilityDelegate installs a fresh
        // ViewAccessibilityDelegate's delegate instead of null; any other view is cleared to null.
        if (delegateWrapper == null && (getAccessibilityDelegate(view) instanceof CustomAccessibilityDelegate)) {
            delegateWrapper = new ViewAccessibilityDelegate();
        }
        view.setAccessibilityDelegate(delegateWrapper == null ? null : delegateWrapper.delegate);
    }
}
