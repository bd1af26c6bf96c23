/*
 * Classifies package names with two anchored regular expressions and loads a bundled tab-separated
 * list of grouped packages, cached after the first read. normalize reduces text to a lowercase key
 * of letters and digits.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/** Package-name rules and the bundled clean-up list. */
public abstract class PackageFilters {
    /**
     * Matches whole names only; wildcard alternatives cover families, so
     * com.android.providers.media matches through providers\..*.
     */
    public static final Pattern systemPackagePattern = Pattern.compile("^(android|com\\.android\\.(systemui|settings|tv\\.settings|providers\\..*|inputmethod\\..*|server\\..*|permissioncontroller|packageinstaller|vending|defcontainer|shell|bluetooth|nfc|se|keychain|certinstaller|externalstorage|location\\.fused|networkstack.*|wifi.*|captiveportallogin|pacprocessor|proxyhandler|statementservice|companiondevicemanager|mms\\.service|mtp|ons|rkpdapp|sdksandbox|sharedstoragebackup|vpndialogs|wallpapercropper|htmlviewer)|com\\.google\\.android\\.(gms|gsf|gsf\\.login|packageinstaller|permissioncontroller|ext\\.services|ext\\.shared|networkstack.*|captiveportallogin|webview|trichromelibrary|tv\\.frameworkpackagestubs|modulemetadata|ondevicepersonalization\\.services|federatedcompute|sdksandbox|adservices\\.api))$");
    /**
     * com.android.providers.tv matches here and also matches the system pattern through its
     * providers wildcard.
     */
    public static final Pattern vendorPackagePattern = Pattern.compile("^com\\.android\\.(providers\\.tv|providers\\.calendar|providers\\.contacts|providers\\.userdictionary|dreams\\..*|printspooler|bips|stk|cellbroadcastreceiver|calllogbackup|managedprovisioning|StatementService)$");

    public static ArrayList cachedEntries = null;

    public static synchronized List loadCleanList(Context context) {
        // The cached list itself is returned, so callers share it; synchronized stops two
        // concurrent first calls from both reading the asset.
        if (cachedEntries != null) return cachedEntries;
        ArrayList result = new ArrayList();
        String fileName = "cleanyourtv.tsv";
        try (InputStream is = context.getAssets().open(fileName);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\t");
                // A line needs at least three tab-separated columns, the third being a comma list;
                // shorter lines are skipped.
                if (parts.length < 3) continue;
                ArrayList pkgs = new ArrayList();
                // A third column of " x, ,y" yields [x, y], because blank pieces are dropped.
                for (String pkg : parts[2].split(",")) {
                    String trimmed = pkg.trim();
                    if (!trimmed.isEmpty()) pkgs.add(trimmed);
                }
                result.add(new GroupedEntry(parts[0], parts[1], pkgs));
            }
        }
        catch (Exception ignored) {
            // asset missing or unreadable: keep what was read so far
        }
        // Whatever was read is cached, even an empty or partial list after an error, so later
        // calls return it without reading the asset again.
        cachedEntries = result;
        return result;
    }

    public static String normalize(String s) {
        // Lowercases with the root locale, then keeps only a–z and 0–9: "Com.Foo-Bar 2" gives
        // "comfoobar2".
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }
}
