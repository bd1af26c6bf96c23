package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the news sites whose RSS feeds unnamed.NewsFeeds reads and whose article pages
 * ArticleFetcher reads: each feed of stubs/data/feeds.txt lists the articles of its section from
 * stubs/data/articles.txt, dated back from now, in RSS 2.0 with the picture where that site puts
 * it (an enclosure, media:content or media:thumbnail, or an img in the description); each
 * article's link is a page on the same site, with its text as paragraphs and, on some sites, as
 * JSON-LD articleBody too. Pictures named on a site's own host are drawn like the other pictures.
 */
public final class NewsSites implements HttpHandler {
    /** address pattern, section, channel title. */
    public final List<String[]> feeds = new ArrayList<>();
    /** id, section, hours since publication, title, summary, paragraphs. */
    public final List<String[]> articles = new ArrayList<>();

    public NewsSites(Path feedList, Path articleList) throws IOException {
        for (String line : Files.readAllLines(feedList, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) feeds.add(line.split("\\|"));
        }
        for (String line : Files.readAllLines(articleList, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) articles.add(line.split("\\|"));
        }
    }

    /** The hosts of the feeds (their articles and pictures are on the same hosts). */
    public Set<String> hosts() {
        Set<String> hosts = new LinkedHashSet<>();
        for (String[] feed : feeds) hosts.add(URI.create(feed[0].replace("*", "x")).getHost());
        return hosts;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = WebServices.host(exchange);
        String path = exchange.getRequestURI().getRawPath();
        Matcher page = Pattern.compile("/news/[a-z0-9-]+-(\\d+)\\.html").matcher(path);
        if (page.matches()) {
            String[] article = find(page.group(1));
            if (article != null) {
                String city = PhotoSources.parseQuery(exchange.getRequestURI().getRawQuery()).getOrDefault("in", "");
                WebServices.send(exchange, 200, "text/html; charset=utf-8", page(host, article, cityName(city)));
                return;
            }
        } else if (path.startsWith("/images/")) {
            WebServices.picture(exchange);
            return;
        } else {
            String address = host + path;
            for (String[] feed : feeds) {
                Matcher m = Pattern.compile(Pattern.quote(feed[0].replaceFirst("^https?://", "")).replace("*", "\\E([^/]+)\\Q")).matcher(address);
                if (m.matches()) {
                    String city = m.groupCount() > 0 && feed[1].equals("local") ? m.group(1) : "";
                    WebServices.send(exchange, 200, "application/rss+xml; charset=utf-8", feed(host, feed, city));
                    return;
                }
            }
        }
        WebServices.send(exchange, 404, "text/html", "<html><body><h1>Page not found</h1></body></html>");
    }

    String[] find(String id) {
        for (String[] a : articles) if (a[0].equals(id)) return a;
        return null;
    }

    /** A city named in a feed address ("nagpur" or "nagpur-news"); "the city" for a numeric code. */
    static String cityName(String part) {
        if (part.isEmpty()) return "the city";
        String name = part.replaceFirst("-news$", "").replace('-', ' ');
        if (!name.matches("[a-z ]+")) return "the city";
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String slug(String title) {
        return title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    /** The feed: its section's articles, the city of a local feed put in their words. */
    String feed(String host, String[] feed, String cityPart) {
        String city = cityName(cityPart);
        String scheme = feed[0].startsWith("http:") ? "http://" : "https://";
        // The BBC writes its dates with "GMT", the others with a numeric zone.
        DateTimeFormatter date = DateTimeFormatter.ofPattern(host.endsWith("bbci.co.uk") ? "EEE, dd MMM yyyy HH:mm:ss 'GMT'" : "EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)
                .withZone(ZoneOffset.UTC);
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\">\n<channel>\n<title>")
                .append(xml(feed[2])).append("</title>\n<link>").append(scheme).append(host).append("/</link>\n");
        for (String[] a : articles) {
            if (!a[1].equals(feed[1])) continue;
            String title = a[3].replace("{city}", city), summary = a[4].replace("{city}", city);
            String id = a[0];
            String picture = picture(host, id, slug(title));
            out.append("<item>\n<title>").append(xml(title)).append("</title>\n<link>").append(scheme).append(host).append("/news/")
                    .append(slug(title)).append('-').append(id).append(".html").append(cityPart.isEmpty() ? "" : "?in=" + cityPart).append("</link>\n<pubDate>")
                    .append(date.format(Instant.now().minusSeconds(Long.parseLong(a[2]) * 3600))).append("</pubDate>\n");
            if (picture.startsWith("<img")) {
                out.append("<description><![CDATA[").append(picture).append("<p>").append(summary).append("</p>]]></description>\n");
            } else {
                out.append("<description>").append(xml(summary)).append("</description>\n").append(picture).append('\n');
            }
            out.append("</item>\n");
        }
        return out.append("</channel>\n</rss>\n").toString();
    }

    /** The picture of an article, written the way its site writes it. */
    static String picture(String host, String id, String slug) {
        String hex = Integer.toHexString((host + id).hashCode());
        switch (host) {
            case "timesofindia.indiatimes.com":
                return "<enclosure url=\"https://static.toiimg.com/photo/msid-" + id + "0" + Math.abs(hex.hashCode() % 1000) + ".cms\" type=\"image/jpeg\" length=\"0\"/>";
            case "feeds.bbci.co.uk":
                return "<media:thumbnail width=\"240\" height=\"135\" url=\"https://ichef.bbci.co.uk/ace/standard/240/cpsprodpb/" + hex + "/live/" + id + ".jpg\"/>";
            case "www.theguardian.com":
                return "<media:content width=\"140\" url=\"https://i.guim.co.uk/img/media/" + hex + "/0_0_3000_1800/master/3000.jpg?width=140&amp;quality=85&amp;s=" + hex + "\"/>";
            case "rss.nytimes.com":
                return "<media:content height=\"293\" medium=\"image\" url=\"https://static01.nyt.com/images/multimedia/" + slug + "-mediumThreeByTwo440.jpg\" width=\"440\"/>";
            default:
                String url = "https://" + host + "/images/" + hex + "/" + id + ".jpg";
                switch (Math.floorMod(host.hashCode(), 3)) {
                    case 0: return "<media:content medium=\"image\" url=\"" + url + "\"/>";
                    case 1: return "<enclosure url=\"" + url + "\" type=\"image/jpeg\" length=\"0\"/>";
                    default: return "<img src=\"" + url + "\" width=\"600\" />";
                }
        }
    }

    /**
     * An article page: byline and paragraphs among a script, an aside and a figure; on every other
     * site (by the host's hash) also the whole text as JSON-LD articleBody.
     */
    static String page(String host, String[] a, String city) {
        String title = a[3].replace("{city}", city);
        String[] paragraphs = a[5].replace("{city}", city).split("\\s*¶\\s*");
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(xml(title)).append("</title>\n");
        if (Math.floorMod(host.hashCode(), 2) == 0) {
            String body = String.join("\n", paragraphs);
            html.append("<script type=\"application/ld+json\">").append(new JSONObject(java.util.Map.of("@type", "NewsArticle", "headline", title, "articleBody", body)))
                    .append("</script>\n");
        }
        html.append("<script>window.analytics = {page: \"article\", paragraphs: \"<p>not text</p>\"};</script>\n</head><body>\n<h1>")
                .append(xml(title)).append("</h1>\n<p class=\"byline\">By the news desk</p>\n<figure><p>").append(xml(a[4])).append("</p></figure>\n");
        for (String p : paragraphs) html.append("<p>").append(xml(p)).append("</p>\n");
        html.append("<aside><p>More from this section: stories that readers of this page also opened today</p></aside>\n</body></html>\n");
        return html.toString();
    }
}
