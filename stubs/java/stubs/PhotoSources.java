/*
 * Answers the search and picture requests of several public photo services from one local
 * catalogue, choosing the service by the Host header; every picture it serves is a generated
 * two-colour gradient JPEG, not a photograph.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the photo services that the screensaver and the online wallpapers read through
 * LauncherUtils.fetchImagesForSource (picsum.photos, wallhaven.cc, api.unsplash.com,
 * images-api.nasa.gov, commons.wikimedia.org, collectionapi.metmuseum.org,
 * openaccess-api.clevelandart.org) and the picture files their answers point to. One handler serves
 * every host (read from the Host header): the search answers are built from the query and the
 * catalogue in stubs/data/photos.txt, in each service's JSON shape, and every picture address is
 * answered with a JPEG drawn for it (its size taken from the address when it has one).
 */
public final class PhotoSources implements HttpHandler {
    /** id, topics, title, author. */
    public final List<String[]> photos = new ArrayList<>();

    public PhotoSources(Path catalogue) throws IOException {
        for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) photos.add(line.split("\\|"));
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
        URI uri = exchange.getRequestURI();
        Map<String, String> query = parseQuery(uri.getRawQuery());
        String path = uri.getPath();
        String base = "https://" + host;
        String json = null;
        if (host.equals("picsum.photos") && path.equals("/v2/list")) {
            // The whole catalogue comes back in one answer, with page and limit ignored, where
            // picsum's list pages its results (30 by default) and honours both parameters.
            json = list(photos, "");
        } else if (host.equals("wallhaven.cc") && path.equals("/api/v1/search")) {
            json = "{\"data\":" + list(search(query.get("q")), "wallhaven") + "}";
        } else if (host.equals("api.unsplash.com") && path.equals("/search/photos")) {
            json = "{\"results\":" + list(search(query.get("query")), "unsplash") + "}";
        } else if (host.equals("images-api.nasa.gov") && path.equals("/search")) {
            json = "{\"collection\":{\"items\":" + list(search(query.get("q")), "nasa") + "}}";
        } else if (host.equals("commons.wikimedia.org") && path.equals("/w/api.php")) {
            String words = query.getOrDefault("gsrsearch", "").replace("filetype:bitmap", "");
            StringBuilder pages = new StringBuilder("{");
            for (String[] p : search(words)) {
                if (pages.length() > 1) pages.append(',');
                pages.append('"').append(p[0]).append("\":{\"title\":\"File:").append(esc(p[2])).append(".jpg\",\"imageinfo\":[{\"url\":\"https://upload.wikimedia.org/wikipedia/commons/")
                        .append(p[0]).append(".jpg\",\"thumburl\":\"https://upload.wikimedia.org/wikipedia/commons/thumb/").append(p[0]).append('/')
                        .append(query.getOrDefault("iiurlwidth", "1920")).append("px.jpg\"}]}");
            }
            json = "{\"query\":{\"pages\":" + pages.append('}') + "}}";
        } else if (host.equals("collectionapi.metmuseum.org") && path.endsWith("/search")) {
            StringBuilder ids = new StringBuilder();
            for (String[] p : search(query.get("q"))) ids.append(ids.length() > 0 ? "," : "").append(p[0]);
            json = "{\"objectIDs\":[" + ids + "]}";
        } else if (host.equals("collectionapi.metmuseum.org") && path.contains("/objects/")) {
            String[] p = find(path.substring(path.lastIndexOf('/') + 1));
            json = p == null ? null : "{\"title\":\"" + esc(p[2]) + "\",\"artistDisplayName\":\"" + esc(p[3])
                    + "\",\"primaryImage\":\"https://images.metmuseum.org/CRDImages/" + p[0] + "/original.jpg\",\"primaryImageSmall\":\"https://images.metmuseum.org/CRDImages/" + p[0] + "/web-large.jpg\"}";
        } else if (host.equals("openaccess-api.clevelandart.org") && path.startsWith("/api/artworks")) {
            json = "{\"data\":" + list(search(query.get("q")), "cleveland") + "}";
        }
        if (json != null) {
            send(exchange, "application/json", json.getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith(".jpg") || host.equals("picsum.photos") || host.equals("images.unsplash.com")) {
            send(exchange, "image/jpeg", picture(base + uri, query));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    /** The catalogue's pictures that match any word of the query; all of them for no query. */
    public List<String[]> search(String words) {
        List<String[]> found = new ArrayList<>();
        String[] wanted = words == null ? new String[0] : words.toLowerCase(Locale.ROOT).trim().split("[\\s+]+");
        for (String[] p : photos) {
            for (String word : wanted) {
                if (!word.isEmpty() && (p[1].contains(word) || p[2].toLowerCase(Locale.ROOT).contains(word))) {
                    found.add(p);
                    break;
                }
            }
        }
        return words == null || words.trim().isEmpty() ? photos : found;
    }

    public String[] find(String id) {
        for (String[] p : photos) if (p[0].equals(id)) return p;
        return null;
    }

    /** A JSON array of the pictures in the shape of one service (picsum's for ""). */
    public static String list(List<String[]> found, String service) {
        StringBuilder out = new StringBuilder("[");
        for (String[] p : found) {
            if (out.length() > 1) out.append(',');
            String id = p[0], title = esc(p[2]), author = esc(p[3]);
            switch (service) {
                case "wallhaven":
                    // Every wallhaven entry reports purity sfw and a file size of 500000 bytes
                    // whatever the picture, where the real API gives each wallpaper its own
                    // values.
                    out.append("{\"id\":\"").append(id).append("\",\"purity\":\"sfw\",\"file_size\":500000,\"path\":\"https://w.wallhaven.cc/full/")
                            .append(id).append("/wallhaven-").append(id).append(".jpg\"}");
                    break;
                case "unsplash":
                    out.append("{\"alt_description\":\"").append(title).append("\",\"user\":{\"name\":\"").append(author)
                            .append("\"},\"urls\":{\"raw\":\"https://images.unsplash.com/photo-").append(id).append("?ixid=stub\"}}");
                    break;
                case "nasa":
                    out.append("{\"data\":[{\"title\":\"").append(title).append("\"}],\"links\":[{\"href\":\"https://images-assets.nasa.gov/image/")
                            .append(id).append('/').append(id).append("~thumb.jpg\"}]}");
                    break;
                case "cleveland":
                    out.append("{\"title\":\"").append(title).append("\",\"creators\":[{\"description\":\"").append(author)
                            .append("\"}],\"images\":{\"web\":{\"url\":\"https://openaccess-cdn.clevelandart.org/").append(id)
                            .append("/web.jpg\"},\"print\":{\"url\":\"https://openaccess-cdn.clevelandart.org/").append(id).append("/print.jpg\"}}}");
                    break;
                default:
                    out.append("{\"id\":\"").append(id).append("\",\"author\":\"").append(author).append("\"}");
                    break;
            }
        }
        return out.append(']').toString();
    }

    /**
     * A JPEG for a picture address: a two-colour gradient whose colours come from the address, at
     * the size the address names (picsum's /id/N/W/H, a "w" parameter, or "NNNNpx"), else 1920 by 1080.
     */
    public static byte[] picture(String address, Map<String, String> query) throws IOException {
        int width = 1920, height = 1080;
        Matcher size = Pattern.compile("/(\\d{2,4})/(\\d{2,4})$").matcher(address.replaceFirst("\\?.*$", ""));
        Matcher px = Pattern.compile("/(\\d{2,4})px\\.jpg").matcher(address);
        if (size.find()) {
            width = Integer.parseInt(size.group(1));
            height = Integer.parseInt(size.group(2));
        } else if (query.containsKey("w")) {
            width = Integer.parseInt(query.get("w"));
            height = width * 9 / 16;
        } else if (px.find()) {
            width = Integer.parseInt(px.group(1));
            height = width * 9 / 16;
        }
        // Large pictures are drawn smaller: the app decodes them to the screen width anyway.
        while (width > 1920) {
            width /= 2;
            height /= 2;
        }
        int hash = address.hashCode();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, Color.getHSBColor((hash & 0xff) / 255f, 0.6f, 0.8f),
                width, height, Color.getHSBColor(((hash >> 8) & 0xff) / 255f, 0.7f, 0.35f)));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    public static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    public static String esc(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
