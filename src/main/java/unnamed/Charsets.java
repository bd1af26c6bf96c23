/*
 * Resolves the UTF-8 charset once at class load and exposes it as UTF8. It also looks up and
 * null-checks UTF-16, both UTF-16 byte orders, US-ASCII and ISO-8859-1.
 */
package unnamed;

import java.nio.charset.Charset;

import kotlin.jvm.internal.Intrinsics;

public abstract class Charsets {

    /**
     * Set in the static block; Charset.forName throws rather than return null, so the check always
     * passes.
     */
    public static final Charset UTF8;

    static {
        Charset forName = Charset.forName("UTF-8");
        Intrinsics.checkNotNull(forName, "forName(...)");
        UTF8 = forName;
        Charset forName2 = Charset.forName("UTF-16");
        Intrinsics.checkNotNull(forName2, "forName(...)");
        Charset forName3 = Charset.forName("UTF-16BE");
        Intrinsics.checkNotNull(forName3, "forName(...)");
        Charset forName4 = Charset.forName("UTF-16LE");
        Intrinsics.checkNotNull(forName4, "forName(...)");
        Charset forName5 = Charset.forName("US-ASCII");
        Intrinsics.checkNotNull(forName5, "forName(...)");
        Charset forName6 = Charset.forName("ISO-8859-1");
        Intrinsics.checkNotNull(forName6, "forName(...)");
    }
}
