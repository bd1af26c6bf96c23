package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the outside web services that the app calls by host name (weather, place search,
 * titles, news, pictures, photo sources, software releases): one server on 127.0.0.1, HTTPS on
 * port 443 and HTTP on port 80, that hands each request to the stand-in of the host its Host
 * header names. The names reach it by settings, not code: the JVM option
 * -Djdk.net.hosts.file=stubs/hosts maps them all to 127.0.0.1, and the certificate in
 * stubs/stubs.p12 (made by stubs/make-cert.sh, naming every host) is also the clients' trust store
 * (-Djavax.net.ssl.trustStore=stubs/stubs.p12 -Djavax.net.ssl.trustStorePassword=stubs-only).
 * Binding ports 80 and 443 needs root. Run alone: java -cp … stubs.WebServices [stubs folder].
 */
public final class WebServices implements Closeable {
    public static final String PASSWORD = "stubs-only";
    /** Picture hosts of the shelf and the news: every address is a picture drawn for it. */
    public static final String[] PICTURE_HOSTS = {"image.tmdb.org", "images.justwatch.com", "images.metahub.space", "i.ytimg.com",
            "static.toiimg.com", "ichef.bbci.co.uk", "i.guim.co.uk", "static01.nyt.com"};
    public static final String[] PHOTO_HOSTS = {"picsum.photos", "wallhaven.cc", "w.wallhaven.cc", "api.unsplash.com", "images.unsplash.com",
            "images-api.nasa.gov", "images-assets.nasa.gov", "commons.wikimedia.org", "upload.wikimedia.org", "collectionapi.metmuseum.org",
            "images.metmuseum.org", "openaccess-api.clevelandart.org", "openaccess-cdn.clevelandart.org"};

    /** The stand-in of each host name. */
    public final Map<String, HttpHandler> handlers = new HashMap<>();
    private final Path folder;
    private HttpsServer https;
    private HttpServer http;
    private ExecutorService executor;

    /** folder: the stubs folder, with the certificate and data/. */
    public WebServices(Path folder) throws IOException {
        this.folder = folder;
        Path data = folder.resolve("data");
        put(new WeatherServices(data.resolve("places.txt")), WeatherServices.HOSTS);
        put(new TitleServices(data.resolve("titles.txt")), TitleServices.HOSTS);
        NewsSites news = new NewsSites(data.resolve("feeds.txt"), data.resolve("articles.txt"));
        put(news, news.hosts().toArray(new String[0]));
        put(new Releases(data.resolve("releases.txt")), Releases.HOSTS);
        put(WebServices::picture, PICTURE_HOSTS);
        put(new PhotoSources(data.resolve("photos.txt")), PHOTO_HOSTS);
    }

    private void put(HttpHandler handler, String[] hosts) {
        for (String host : hosts) handlers.put(host, handler);
    }

    public WebServices start() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(folder.resolve("stubs.p12"))) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Made once now: the JDK's TLS sets up its tables on the first engine, which fails once
        // Robolectric has put Conscrypt first (a later start then takes Conscrypt's TLS instead).
        tls.createSSLEngine();
        executor = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "web-stub");
            thread.setDaemon(true);
            return thread;
        });
        InetAddress loopback = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", this::route);
            server.setExecutor(executor);
            server.start();
        }
        return this;
    }

    @Override
    public void close() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    void route(HttpExchange exchange) throws IOException {
        try {
            HttpHandler handler = handlers.get(host(exchange));
            if (handler == null) {
                send(exchange, 421, "text/plain", "No stand-in for " + host(exchange));
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The host the request names, without a port, in lower case. */
    public static String host(HttpExchange exchange) {
        return String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
    }

    public static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void sendJson(HttpExchange exchange, int status, JSONObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString());
    }

    public static void sendJson(HttpExchange exchange, JSONObject body) throws IOException {
        sendJson(exchange, 200, body);
    }

    /**
     * A JPEG drawn for the address, at the width it names (TMDB's "w1280", "width-1280", "width=") or
     * 1920 wide. YouTube has no "maxresdefault" of some videos (by the id's hash), as it happens
     * there, and answers 404.
     */
    public static void picture(HttpExchange exchange) throws IOException {
        String host = host(exchange);
        String path = exchange.getRequestURI().getPath();
        Matcher video = Pattern.compile("/vi/([^/]+)/maxresdefault\\.jpg").matcher(path);
        if (host.equals("i.ytimg.com") && video.matches() && video.group(1).hashCode() % 2 != 0) {
            send(exchange, 404, "text/plain", "Not Found");
            return;
        }
        Map<String, String> query = PhotoSources.parseQuery(exchange.getRequestURI().getRawQuery());
        Matcher width = Pattern.compile("(?:/w|width-)(\\d{3,4})\\b").matcher(path);
        if (width.find()) query.put("w", width.group(1));
        if (query.containsKey("width")) query.put("w", query.get("width"));
        send(exchange, 200, "image/jpeg", PhotoSources.picture("https://" + host + exchange.getRequestURI(), query));
    }

    public static void main(String[] args) throws Exception {
        WebServices services = new WebServices(Path.of(args.length > 0 ? args[0] : "stubs")).start();
        System.out.println("Serving " + services.handlers.size() + " hosts on 127.0.0.1 ports 443 and 80");
    }
}
