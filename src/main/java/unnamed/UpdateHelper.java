package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * What the software update (DispatchTask 13 and 14) needs: the "updater" prefs and the GitHub
 * token kept there, the authorized releases request, version comparison, the asset download,
 * and the checks that the download is the expected file from the same signer.
 */
public abstract class UpdateHelper {

    /** Keys: token, auto, last, found, ver, body, asset_url, sha. */
    public static SharedPreferences getUpdaterPrefs(Context context) {
        return context.getSharedPreferences("updater", 0);
    }

    /** The GitHub token the user entered, trimmed; empty when none is set. */
    public static String getUpdaterToken(Context context) {
        return getUpdaterPrefs(context).getString("token", "").trim();
    }

    /**
     * Opens an authorized GET to the GitHub API and fails with the HTTP status unless it is 2xx.
     * Redirects are followed by the caller, so the token never leaves api.github.com.
     */
    public static HttpURLConnection openGithubConnection(String url, String token, String accept) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("Accept", accept);
        connection.setRequestProperty("Authorization", "Bearer " + token);
        connection.setRequestProperty("X-GitHub-Api-Version", "2022-11-28");
        connection.setRequestProperty("User-Agent", "tvOS-Launcher");
        int code = connection.getResponseCode();
        if (code < 200 || code > 299) {
            // A 3xx is handed back as it is, so downloadToFile can follow it without the token.
            if (code >= 300 && code <= 399 && connection.getHeaderField("Location") != null) {
                return connection;
            }
            connection.disconnect();
            throw new IOException("HTTP " + code + (code == 401 ? " (check the GitHub token)" : ""));
        }
        return connection;
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" is newer than "1.9"); a part's
     * trailing letters are ignored and missing parts count as 0. Positive when a is newer.
     */
    public static int compareVersions(String a, String b) {
        String[] left = a.trim().split("\\.");
        String[] right = b.trim().split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length ? leadingNumber(left[i]) : 0;
            long r = i < right.length ? leadingNumber(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        int end = 0;
        while (end < part.length() && end < 18 && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }

    /**
     * Downloads a release asset (its API url) into file. GitHub answers with a redirect to a
     * signed storage address, which is fetched without the token.
     */
    public static void downloadToFile(String assetUrl, String token, File file) throws IOException {
        HttpURLConnection connection = openGithubConnection(assetUrl, token, "application/octet-stream");
        for (int hops = 0; hops < 5 && connection.getResponseCode() / 100 == 3; hops++) {
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            connection = (HttpURLConnection) new URL(new URL(assetUrl), location).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(false);
            int code = connection.getResponseCode();
            if (code / 100 != 2 && code / 100 != 3) {
                connection.disconnect();
                throw new IOException("HTTP " + code);
            }
        }
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
    }

    /** Lower-case hex SHA-256 of the file, as GitHub's "sha256:…" asset digest writes it. */
    public static String sha256Hex(File file) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[65536];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /**
     * True when the downloaded APK is this package and carries exactly the installed app's
     * signing certificates, so the system would accept it as an update.
     */
    @SuppressWarnings("deprecation")
    public static boolean isSameSigner(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            int flags = Build.VERSION.SDK_INT >= 28 ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), flags);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), flags);
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            Signature[] theirs = signers(archive);
            Signature[] ours = signers(installed);
            if (theirs == null || ours == null || theirs.length == 0 || theirs.length != ours.length) {
                return false;
            }
            for (Signature signature : theirs) {
                if (!Arrays.asList(ours).contains(signature)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    private static Signature[] signers(PackageInfo info) {
        if (Build.VERSION.SDK_INT >= 28 && info.signingInfo != null) {
            return info.signingInfo.getApkContentsSigners();
        }
        return info.signatures;
    }
}
