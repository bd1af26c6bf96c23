/*
 * Loads an article page off the main thread and then shows its text. A kind 0 instance downloads
 * the URL, extracts readable text and posts a kind 1 instance carrying that text to the activity's
 * main handler. The kind 1 instance sets articleBody if the request is still current. The two
 * constructors differ only by argument order, and the kind 1 constructor stores the text in the
 * url field.
 */
package unnamed;

import android.util.Log;

import com.elsano.tvos.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ArticleFetcher implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final int index;
    public final String url;
    public final LauncherItem entry;

    public ArticleFetcher(MainActivity activity, int index, String text, LauncherItem entry) {
        this.kind = 1;
        this.activity = activity;
        this.index = index;
        this.url = text;
        this.entry = entry;
    }

    public ArticleFetcher(MainActivity activity, String url, int index, LauncherItem entry) {
        this.kind = 0;
        this.activity = activity;
        this.url = url;
        this.index = index;
        this.entry = entry;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                String body = "";
                String url = this.url;
                // A null or non-http URL skips the download, so an empty body is posted.
                if (url != null && url.startsWith("http")) {
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setConnectTimeout(5000);
                        conn.setReadTimeout(12000);
                        conn.setInstanceFollowRedirects(true);
                        conn.setRequestProperty(
                                "User-Agent",
                                "Mozilla/5.0 (Linux; Android TV) HumeLauncher");
                        StringBuilder html = new StringBuilder();
                        try (BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                            char[] part = new char[8192];
                            int n;
                            // Reading stops once 1,500,000 chars are held, but the length is
                            // checked before each append, so the last accepted chunk can overshoot
                            // by up to 8,191 chars.
                            while ((n = r.read(part)) > 0 && html.length() < 1500000) {
                                html.append(part, 0, n);
                            }
                        }
                        String page = html.toString();
                        // Matches a JSON "articleBody" string value, allowing backslash escapes
                        // inside it.
                        Matcher ab = Pattern.compile("\"articleBody\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(page);
                        // Matches of 200 chars or fewer fall through to paragraph scraping.
                        if (ab.find() && ab.group(1).length() > 200) {
                            body = NewsFeeds.htmlToText(ab.group(1)
                                    .replace("\\n", "\n").replace("\\\"", "\"")
                                    .replace("\\/", "/").replace("\\u0026", "&")).replaceAll("\\s*\n\\s*", "\n\n").trim();
                        } else {
                            // Drops script, style, noscript, aside and figure blocks,
                            // case-insensitively and across lines, so paragraphs inside them are
                            // not scraped; the \1 backreference requires the matching close tag.
                            String clean = page.replaceAll("(?is)<(script|style|noscript|aside|figure)[^>]*>.*?</\\1>", " ");
                            Matcher pm = Pattern.compile("(?is)<p[^>]*>(.*?)</p>").matcher(clean);
                            StringBuilder out = new StringBuilder();
                            while (pm.find()) {
                                String line = NewsFeeds.htmlToText(pm.group(1));
                                // Paragraphs of 60 chars or fewer after conversion are skipped.
                                if (line.length() > 60) {
                                    out.append(line).append("\n\n");
                                }
                            }
                            body = out.toString().trim();
                        }
                    } catch (Exception e) {
                        Log.w("TvHome", "article " + url + ": " + e);
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
                this.activity.mainHandler.post(new ArticleFetcher(this.activity,
                        this.index, body, this.entry));
                return;

            default:
                // The result is dropped unless article mode is still on and dismissCount equals
                // the index captured when the fetch began.
                if (this.activity.articleMode && this.index == this.activity.dismissCount) {
                    // An empty body falls back to the entry's className, or to an empty string.
                    this.activity.articleBody.setText(
                            !this.url.isEmpty() ? this.url
                                    : (this.entry.className != null ? this.entry.className : ""));
                }
                return;
        }
    }
}
