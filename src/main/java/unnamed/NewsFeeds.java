/*
 * Builds news rows from fixed tables: Indian outlet feeds with per-section URL templates, city
 * codes for one outlet's local feed, and regional and international stations. fetchNewsItems reads
 * the enabled ids from stored string sets and fills city placeholders from the saved city. It
 * downloads each feed through parseFeed and merges the per-feed lists round-robin into one capped
 * list with no repeated titles. parseFeed streams RSS items with a pull parser and keeps at most
 * eight that have a title, an image and a recent enough date. stripHtml, normalizeCity and
 * normalizeImageUrl are string helpers used along that path.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public abstract class NewsFeeds {

    /**
     * Outlets in the order fetchNewsItems tries them; each section stops after three feeds return
     * items, so earlier entries win. The ids must match those stored under news_sources.
     */
    public static final ArrayList indianFeeds = new ArrayList();
    static {
        indianFeeds.add(new FeedSource("toi", "Times of India", "https://timesofindia.indiatimes.com/rssfeeds/-2128936835.cms", "https://timesofindia.indiatimes.com/rssfeeds/296589292.cms", "https://timesofindia.indiatimes.com/rssfeeds/{toi}.cms"));
        indianFeeds.add(new FeedSource("ht", "Hindustan Times", "https://www.hindustantimes.com/feeds/rss/india-news/rssfeed.xml", "https://www.hindustantimes.com/feeds/rss/world-news/rssfeed.xml", "https://www.hindustantimes.com/feeds/rss/cities/{ht}-news/rssfeed.xml"));
        indianFeeds.add(new FeedSource("ie", "The Indian Express", "https://indianexpress.com/section/india/feed/", "https://indianexpress.com/section/world/feed/", "https://indianexpress.com/section/cities/{ie}/feed/"));
        indianFeeds.add(new FeedSource("indiatoday", "India Today", "https://www.indiatoday.in/rss/1206578", "https://www.indiatoday.in/rss/1206577", null));
        indianFeeds.add(new FeedSource("news18", "News18", "https://www.news18.com/commonfeeds/v1/eng/rss/india.xml", "https://www.news18.com/commonfeeds/v1/eng/rss/world.xml", null));
        indianFeeds.add(new FeedSource("ndtv", "NDTV", "https://feeds.feedburner.com/ndtvnews-india-news", "https://feeds.feedburner.com/ndtvnews-world-news", null));
        indianFeeds.add(new FeedSource("hindu", "The Hindu", "https://www.thehindu.com/news/national/feeder/default.rss", "https://www.thehindu.com/news/international/feeder/default.rss", null));
    }

    public static final HashMap cityCodes = new HashMap();
    static {
        // Flat name/code pairs: even indexes are city slugs as produced by normalizeCity(city,
        // false), and odd indexes are the values put into the {toi} template. The array length
        // must stay even, or the loop reads past the end.
        String[] cityEntries = { "delhi", "-2128839596", "mumbai", "-2128838597", "bengaluru", "-2128833038", "chennai", "2950623", "kolkata", "-2128830821", "hyderabad", "-2128816011", "pune", "-2128821991", "ahmedabad", "-2128821153", "lucknow", "-2128819658", "chandigarh", "-2128816762", "jaipur", "3012544", "patna", "-2128817995", "noida", "8021716", "gurugram", "6547154", "nagpur", "442002", "thiruvananthapuram", "878156304" };
        for (int i = 0;  i < cityEntries.length; i += 2) cityCodes.put(cityEntries[i], cityEntries[i + 1]);
    }

    /**
     * Processed in this order, and "local" is skipped when no city is saved.
     */
    public static final String[] SECTIONS = { "india", "local", "world" };

    @SuppressWarnings("unchecked")
    public static final ArrayList hindiStations = new ArrayList();
    static {
        hindiStations.add(new LanguageEntry("r_hi_bbc", "Hindi", "BBC News Hindi",  "https://feeds.bbci.co.uk/hindi/rss.xml"));
        hindiStations.add(new LanguageEntry("r_hi_ndtv", "Hindi", "NDTV Khabar",    "https://feeds.feedburner.com/ndtvkhabar-india"));
        hindiStations.add(new LanguageEntry("r_ta_bbc", "Tamil", "BBC News Tamil",  "https://feeds.bbci.co.uk/tamil/rss.xml"));
        hindiStations.add(new LanguageEntry("r_te_bbc", "Telugu", "BBC News Telugu", "https://feeds.bbci.co.uk/telugu/rss.xml"));
        hindiStations.add(new LanguageEntry("r_mr_bbc", "Marathi", "BBC News Marathi", "https://feeds.bbci.co.uk/marathi/rss.xml"));
        hindiStations.add(new LanguageEntry("r_gu_bbc", "Gujarati", "BBC News Gujarati", "https://feeds.bbci.co.uk/gujarati/rss.xml"));
        hindiStations.add(new LanguageEntry("r_pa_bbc", "Punjabi", "BBC News Punjabi", "https://feeds.bbci.co.uk/punjabi/rss.xml"));
        hindiStations.add(new LanguageEntry("r_bn_bbc", "Bengali", "BBC News Bangla", "https://feeds.bbci.co.uk/bengali/rss.xml"));
        hindiStations.add(new LanguageEntry("r_bn_abp", "Bengali", "ABP Ananda",    "https://bengali.abplive.com/home/feed"));
        hindiStations.add(new LanguageEntry("r_ur_bbc", "Urdu", "BBC News Urdu",    "https://feeds.bbci.co.uk/urdu/rss.xml"));
    }
    @SuppressWarnings("unchecked")
    public static final ArrayList intlStations = new ArrayList();
    static {
        // International line-up. English is grouped first; all other languages below.
        intlStations.add(new LanguageEntry("i_en_bbc", "English", "BBC News",        "https://feeds.bbci.co.uk/news/world/rss.xml"));
        intlStations.add(new LanguageEntry("i_en_guardian", "English", "The Guardian",  "https://www.theguardian.com/world/rss"));
        intlStations.add(new LanguageEntry("i_en_nyt", "English", "The New York Times", "https://rss.nytimes.com/services/xml/rss/nyt/World.xml"));
        intlStations.add(new LanguageEntry("i_en_cnn", "English", "CNN",             "http://rss.cnn.com/rss/edition_world.rss"));
        intlStations.add(new LanguageEntry("i_en_f24", "English", "France 24",       "https://www.france24.com/en/rss"));
        intlStations.add(new LanguageEntry("i_en_aje", "English", "Al Jazeera",      "https://www.aljazeera.com/xml/rss/all.xml"));
        intlStations.add(new LanguageEntry("i_en_npr", "English", "NPR",             "https://feeds.npr.org/1004/rss.xml"));
        intlStations.add(new LanguageEntry("i_en_dw", "English", "Deutsche Welle",  "https://rss.dw.com/xml/rss-en-world"));
        intlStations.add(new LanguageEntry("i_en_sky", "English", "Sky News",         "https://feeds.skynews.com/feeds/rss/world.xml"));
        intlStations.add(new LanguageEntry("i_en_abc", "English", "ABC News Australia", "https://www.abc.net.au/news/feed/2942460/rss.xml"));
        intlStations.add(new LanguageEntry("i_en_cbs", "English", "CBS News",         "https://www.cbsnews.com/latest/rss/world"));
        intlStations.add(new LanguageEntry("i_en_jt", "English", "The Japan Times",  "https://www.japantimes.co.jp/feed/"));
        intlStations.add(new LanguageEntry("i_fr_f24", "French", "France 24",        "https://www.france24.com/fr/rss"));
        intlStations.add(new LanguageEntry("i_es_bbc", "Spanish", "BBC News Mundo",   "https://feeds.bbci.co.uk/mundo/rss.xml"));
        intlStations.add(new LanguageEntry("i_es_f24", "Spanish", "France 24",        "https://www.france24.com/es/rss"));
        intlStations.add(new LanguageEntry("i_ar_bbc", "Arabic", "BBC News Arabic",   "https://feeds.bbci.co.uk/arabic/rss.xml"));
        intlStations.add(new LanguageEntry("i_ar_f24", "Arabic", "France 24",        "https://www.france24.com/ar/rss"));
        intlStations.add(new LanguageEntry("i_pt_bbc", "Portuguese", "BBC News Brasil",  "https://feeds.bbci.co.uk/portuguese/rss.xml"));
        intlStations.add(new LanguageEntry("i_ru_bbc", "Russian", "BBC News Russian",  "https://feeds.bbci.co.uk/russian/rss.xml"));
        intlStations.add(new LanguageEntry("i_de_dw", "German", "Deutsche Welle",   "https://rss.dw.com/xml/rss-de-all"));
        intlStations.add(new LanguageEntry("i_ja_bbc", "Japanese", "BBC News Japan",  "https://feeds.bbci.co.uk/japanese/rss.xml"));
        intlStations.add(new LanguageEntry("i_ko_bbc", "Korean", "BBC News Korea",   "https://feeds.bbci.co.uk/korean/rss.xml"));
        intlStations.add(new LanguageEntry("i_id_bbc", "Indonesian", "BBC News Indonesia", "https://feeds.bbci.co.uk/indonesia/rss.xml"));
    }

    /**
     * Returns the stored id set for key, or a default when nothing is stored: every hindiStations
     * id for news_regional, otherwise an empty set. The result is a new HashSet, so callers may
     * change it without touching the set getStringSet returned.
     */
    public static HashSet<String> loadSourceSet(Context context, String key) {
        HashSet<String> def = new HashSet<>();
        if ("news_regional".equals(key)) for (int i = 0; i < hindiStations.size(); i++) def.add(((LanguageEntry) hindiStations.get(i)).id);
        return new HashSet<>(ShelfSuggestions.prefs(context).getStringSet(key, def));
    }

    public static HashSet<String> getEnabledNewsSources(Context context) {
        // The default when nothing is stored has five ids, so ndtv and hindu stay off until
        // enabled.
        HashSet<String> def = new HashSet<>(Arrays.asList("toi", "ht", "ie", "indiatoday", "news18"));
        return new HashSet<>(ShelfSuggestions.prefs(context).getStringSet("news_sources", def));
    }

    /**
     * Tags become spaces before entities are decoded, so a decoded "&lt;" is never taken for a
     * tag. Only spaces and tabs collapse; newlines are kept.
     */
    public static String htmlToText(String html) {
        // Unlike stripHtml, this keeps newlines, also decodes &#8217; and never truncates.
        String t = html.replaceAll("(?s)<[^>]*>", " ").replace("&nbsp;", " ").replace("&amp;", "&").replace("&quot;", "\"").replace("&#39;", "'").replace("&#8217;", "’").replace("&lt;", "<").replace("&gt;", ">").replaceAll("[ \\t]+", " ").trim();
        return t;
    }

    /**
     * Turns a free-form city name into a URL slug. For example "New Delhi" becomes "new-delhi" and
     * then "delhi". isIE chooses the spelling used by the "ie" template, so "Bengaluru" gives
     * "bangalore" with isIE true, while "Bangalore" gives "bengaluru" with isIE false.
     */
    public static String normalizeCity(String city, boolean isIE) {
        // Characters other than a-z and space are dropped before spaces become hyphens, so "St.
        // Mary's" becomes "st-marys".
        String raw = city.toLowerCase(Locale.ROOT).trim().replaceAll("[^a-z ]", "").replace(' ', '-');
        if (raw.equals("new-delhi")) { raw = "delhi"; }
        if (isIE) {
            switch (raw) {
                case "bengaluru": return "bangalore";
                case "gurugram": return "gurgaon";
                case "thiruvananthapuram": return "thiruvananthapuram";
                case "mysuru": return "mysore";
            }
        } else {
            switch (raw) {
                case "bombay": return "mumbai";
                case "bangalore": return "bengaluru";
                case "gurgaon": return "gurugram";
            }
        }
        return raw;
    }

    public static final int[] retryMinutes = { 15, 30, 60 };
    /**
     * Returns up to cap items, built in three stages: the Indian sections, then regional and
     * international stations, then the round-robin merge. A feed that throws is logged and
     * skipped, so one failing source doesn't stop the others.
     */
    public static ArrayList fetchNewsItems(Context context, int cap) {
        ArrayList newsLists = new ArrayList();
        HashSet enabled = getEnabledNewsSources(context);
        String cityPref = WeatherStore.getCityName(context);
        int sectionsDone = 0;
        for (int ti = 0; ti < SECTIONS.length;  ti++) {
            String tabKey = SECTIONS[ti];
            if (tabKey.equals("local") && cityPref.isEmpty()) { continue; }
            // Counts only feeds that returned at least one item; reaching three ends this section.
            int feedsDone = 0;
            for (int si = 0; si < indianFeeds.size();  si++) {
                FeedSource src = (FeedSource) indianFeeds.get(si);
                if (!enabled.contains(src.id)) { continue; }
                String tpl;
                if (tabKey.equals("india")) { tpl = src.indiaUrl; }
                else if (tabKey.equals("world")) { tpl = src.worldUrl; }
                else { tpl = src.cityUrl; }
                // A source with no template for this section, such as one without a city feed, is
                // skipped.
                if (tpl == null) { continue; }
                // The {toi} template needs a code from cityCodes. A city missing from the table
                // skips this source rather than requesting a URL that still holds the placeholder.
                if (tpl.contains("{toi}")) {
                    String code = (String) cityCodes.get(normalizeCity(cityPref, false));
                    if (code == null) continue;
                    tpl = tpl.replace("{toi}", code);
                }
                // These placeholders take plain slugs, and replace does nothing when a template
                // lacks them, so this runs for every URL.
                tpl = tpl.replace("{ie}", normalizeCity(cityPref, true)).replace("{ht}", normalizeCity(cityPref, false));
                // The label is the saved city name for local rows and "World" or "India"
                // otherwise, joined to the outlet name with a spaced middle dot.
                String tag = tabKey.equals("local") ? cityPref : (tabKey.equals("world") ? "World" : "India");
                try {
                    // The maximum item age passed to parseFeed is 7 days (604800000 ms) for local
                    // feeds and 2 days (172800000 ms) otherwise.
                    long minAge = (tabKey.equals("local") ? 7L : 2L) * 86400000L;
                    ArrayList got = parseFeed(tpl, tag + "  ·  " + src.name, minAge);
                    if (!got.isEmpty()) {
                        newsLists.add(got);
                        feedsDone++;
                        if (feedsDone >= 3) break;
                    }
                } catch (Exception e) { Log.w("TvHome", "news feed " + tpl + ": " + e); }
            }
            if (feedsDone > 0) sectionsDone++;
            if (sectionsDone >= 4) break;
        }
        ArrayList regional = hindiStations;
        // Regional stations are fetched before international ones; the identity check against
        // regional picks which stored key governs each list.
        ArrayList[] intlList = new ArrayList[] { regional, intlStations };
        for (ArrayList set : Arrays.asList(intlList)) {
            HashSet enabledStations = loadSourceSet(context, regional == set ? "news_regional" : "news_intl");
            for (int ri = 0;  ri < set.size();  ri++) {
                LanguageEntry st = (LanguageEntry) set.get(ri);
                if (!enabledStations.contains(st.id)) { continue; }
                try {
                    // Station feeds share the 2-day limit of 172800000 ms and have no per-section
                    // cap.
                    ArrayList got = parseFeed(st.url, st.language + "  ·  " + st.name, 172800000L);
                    if (!got.isEmpty()) { newsLists.add(got); }
                } catch (Exception e) { Log.w("TvHome", "news feed " + st.url + ": " + e); }
            }
        }
        // Round-robin merge: row r takes the r-th item of every list in order and skips titles
        // already seen, ignoring case. For lists A and B of sizes 3 and 1 with cap 3, row 0 adds
        // A0 and B0, then row 1 adds A1 and the cap ends the loop. The loop also stops at a row
        // that no list reaches, and a cap of 0 gives an empty list.
        ArrayList interleaved = new ArrayList();
        HashSet seen = new HashSet();
        for (int row = 0;  interleaved.size() < cap;  row++) {
            boolean any = false;
            for (int li = 0; li < newsLists.size();  li++) {
                ArrayList list = (ArrayList) newsLists.get(li);
                if (row < list.size()) {
                    any = true;
                    Media item = (Media) list.get(row);
                    // A repeated title keeps its first occurrence: the one in the earlier row, or
                    // within one row the one in the earlier list.
                    if (interleaved.size() < cap && seen.add(item.title.toLowerCase(Locale.ROOT))) { interleaved.add(item); }
                }
            }
            if (!any) { break; }
        }
        return interleaved;
    }

    /**
     * Rewrites known image URL shapes to larger renditions. The first rule that matches decides
     * the result, and other URLs pass through unchanged unless they hold a LANDSCAPE size segment.
     */
    public static String normalizeImageUrl(String url) {
        // For msid photo URLs only the numeric msid is kept, and a 1280x720 thumbnail URL is built
        // around it.
        Matcher toi = Pattern.compile("toiimg\\.com/photo/msid-(\\d+)").matcher(url);
        if (toi.find()) {
            return "https://static.toiimg.com/thumb/msid-" + toi.group(1) + ",width-1280,height-720,resizemode-4/photo.jpg";
        }
        if (url.contains("ichef.bbci.co.uk")) {
            // width segment (/standard/<w>/) -> 976
            return url.replaceAll("/(standard|news|ws)/\\d+/", "/$1/976/");
        }
        if (url.contains("i.guim.co.uk")) {
            // Every width parameter is rewritten, so width=140 becomes width=1200.
            return url.replaceAll("width=\\d+", "width=1200");
        }
        if (url.contains("nyt.com")) {
            // Any listed size suffix before the extension is swapped, so -thumbLarge.jpg becomes
            // -superJumbo.jpg.
            return url.replaceAll("-(thumbStandard|thumbLarge|mediumThreeByTwo\\d+|moth|videoSixteenByNine\\d+)\\.", "-superJumbo.");
        }
        // Generic fallback: landscape size segment in the path.
        String out = url;
        // For example /LANDSCAPE_640/ becomes /LANDSCAPE_1200/.
        return out.replaceAll("/LANDSCAPE_\\d+/", "/LANDSCAPE_1200/");
    }

    /**
     * Flattens markup for display: tags become spaces, a few entities are decoded, and every
     * whitespace run, newlines included, collapses to one space. Text over 260 chars is cut to its
     * first 257, trimmed and given an ellipsis, so the result has at most 258 chars.
     */
    public static String stripHtml(String html) {
        String t = html.replaceAll("(?s)<[^>]*>", " ").replace("&nbsp;", " ").replace("&amp;", "&").replace("&quot;", "\"").replace("&#39;", "'").replace("&lt;", "<").replace("&gt;", ">").replaceAll("\\s+", " ").trim();
        if (t.length() > 260) t = t.substring(0, 257).trim() + "…";
        return t;
    }

    /**
     * Downloads one RSS feed and returns up to eight items with sourceName stored in genres.
     * Network and XML errors reach the caller; date parse failures do not.
     */
    public static ArrayList parseFeed(String feedUrl, String sourceName, long maxAgeMs) throws IOException, XmlPullParserException {
        HttpURLConnection con = (HttpURLConnection) new URL(feedUrl).openConnection();
        // Connecting may take up to 3 s; the later read-timeout call is the one in effect, 12 s.
        con.setConnectTimeout(3000);
        con.setReadTimeout(4500);
        con.setReadTimeout(12000);
        con.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android TV) HumeLauncher");
        ArrayList items = new ArrayList();
        try (InputStream in = con.getInputStream()) {
            XmlPullParserFactory f = XmlPullParserFactory.newInstance();
            XmlPullParser p = f.newPullParser();
            // With namespace processing off, prefixed names such as media:content arrive as
            // literal tag names, which the comparisons below rely on.
            p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding makes the parser detect the encoding itself.
            p.setInput(in, null);

            // cur is the item being built and is null outside any item, so channel-level title and
            // link text is ignored.
            Media cur = null;
            // Name of the most recent start tag; it decides which item field a text event feeds.
            String field = null;
            int itemsScanned = 0;
            // Raw description text, kept unstripped for the img fallback at the item's end.
            String curDesc = "";
            // Event codes are XmlPullParser constants: 1 END_DOCUMENT, 2 START_TAG, 3 END_TAG, 4
            // TEXT. Scanning stops at the document end, after 30 kept items, or after 80 item
            // starts.
            for (int ev = p.getEventType(); ev != 1 && items.size() < 30 && itemsScanned < 80; ev = p.next()) {
                if (ev == 2) {
                    field = p.getName();
                    // Each field starts empty so the appends and isEmpty checks below never meet
                    // null.
                    if (field.equals("item")) { itemsScanned++; cur = new Media(); cur.type = "news"; cur.logo = ""; cur.backdrop = "";cur.overview = "";cur.title = ""; cur.genres = sourceName; cur.year = ""; curDesc = ""; }
                    else { if (cur != null && (field.equals("media:content") || field.equals("media:thumbnail") || field.equals("enclosure"))) {
                            String imgUrl = p.getAttributeValue((String) null, "url");
                            String imgType = p.getAttributeValue((String) null, "type");
                            if (imgUrl != null && (imgType == null || imgType.startsWith("image")) && cur.backdrop.isEmpty()) {
                                cur.backdrop = normalizeImageUrl(imgUrl);
                            }
                        } }
                } else if (ev == 4 && cur != null && field != null) { String text = p.getText();
                    switch (field) { case "description":
                            cur.overview = cur.overview + text;
                            curDesc = curDesc + text;
                            break;
                        case "link":
                            cur.link = cur.link + text.trim();
                            break;
                        case "pubDate":
                            String dv = text.trim();
                            // Formats are tried in order and the first to parse wins. If none
                            // parses, publishedTime stays 0.
                            String[] dformats = { "EEE, dd MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm:ss zzz", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX" };
                            long ms = 0;
                            // Each format gets a new SimpleDateFormat with Locale.US, so English
                            // day and month names parse whatever the device locale.
                            for (String df : dformats) { try { ms = new SimpleDateFormat(df, Locale.US).parse(dv).getTime(); break; } catch (Exception e) {} }
                            cur.publishedTime = ms;
                            break;
                        case "title":
                            cur.title = cur.title + text;
                            break; } }
                else if (ev == 3) {
                    // On the item's end tag the item is finished; any end tag also clears field,
                    // so whitespace between elements isn't appended to the previous field.
                    if (p.getName().equals("item") && cur != null) {
                        cur.title = stripHtml(cur.title);
                        cur.overview = stripHtml(cur.overview);
                        if (cur.backdrop.isEmpty()) {
                            Matcher mi = Pattern.compile("<img[^>]+src=\"([^\"]+)\"").matcher(curDesc);
                            // Fallback image: the first <img src> in the raw description, with
                            // &amp; decoded so query strings survive.
                            if (mi.find()) cur.backdrop = normalizeImageUrl(mi.group(1).replace("&amp;", "&"));
                        }
                        // An undated item (publishedTime 0) always counts as fresh; with a
                        // maxAgeMs of 2 days, an item dated 3 days ago is dropped.
                        boolean fresh = cur.publishedTime == 0 || System.currentTimeMillis() - cur.publishedTime < maxAgeMs;
                        // Only items with a non-empty title, an image and a fresh date are kept.
                        if (!cur.title.isEmpty() && !cur.backdrop.isEmpty() && fresh) { items.add(cur); }
                        // Cleared so text after this item is not attributed to it.
                        cur = null;
                    }
                    field = null;
                } }
        } finally {
            // Runs after try-with-resources has closed the stream, whether parsing succeeded or
            // threw.
            con.disconnect();
        }
        items.sort(new SortComparator(9));
        // Sorted first and then cut, so 30 kept items yield the first 8 in sorted order; the copy
        // keeps the result from being a view of items.
        return items.size() > 8 ? new ArrayList(items.subList(0, 8)) : items;
    }
}
