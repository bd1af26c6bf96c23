/*
 * Reads Build.VERSION.SDK_INT once by reflection when the class loads, and leaves sdkInt null if
 * the field is missing, not an Integer, or not positive.
 */
package unnamed;

public abstract class SdkVersion {
    public static final Integer sdkInt;

    static {
        Integer num;
        try {
            Object obj = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if (obj instanceof Integer) {
                num = (Integer) obj;
            } else {
                num = null;
            }
        } catch (Throwable ignored) {
            num = null;
        }
        sdkInt = (num == null || num.intValue() <= 0) ? null : num;
    }
}
