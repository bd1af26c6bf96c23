/*
 * Serves the latest release and asset records of the catalogued repositories as GitHub's REST API
 * shapes them, and the redirected asset downloads behind them, with each size and digest computed
 * from the local file.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for GitHub's releases API as the software update uses it (unnamed.UpdateHelper and
 * DispatchTask kinds 13 and 14): api.github.com/repos/{owner}/{repo}/releases/latest and
 * releases/assets/{id}, for the private repositories of stubs/data/releases.txt, so a request
 * needs a well-formed token ("Bearer" or "token"); an asset asked for as application/octet-stream
 * is a redirect to a signed, short-lived address on objects.githubusercontent.com, which serves
 * the file from stubs/data without the token. Each asset's size and sha256 digest are computed
 * from its file.
 */
public final class Releases implements HttpHandler {
    public static final String[] HOSTS = {"api.github.com", "objects.githubusercontent.com"};

    /** repository, tag, published, asset file, notes. */
    public final List<String[]> releases = new ArrayList<>();
    private final Path folder;
    private final byte[] secret = new byte[32];

    public Releases(Path catalogue) throws IOException {
        folder = catalogue.getParent();
        for (String line : Files.readAllLines(catalogue, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) releases.add(line.split("\\|", -1));
        }
        new SecureRandom().nextBytes(secret);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (WebServices.host(exchange).equals("objects.githubusercontent.com")) {
                download(exchange, path);
                return;
            }
            String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            if (!authorization.matches("(Bearer|token) \\S+")) {
                // Without a token a private repository does not exist.
                error(exchange, 404, "Not Found");
                return;
            }
            // Only the token's shape is checked, so any well-formed token is accepted, where
            // GitHub answers a token it did not issue with 401 Bad credentials.
            if (!authorization.matches("(Bearer|token) (ghp_|gho_|ghs_|github_pat_)\\w{20,}")) {
                error(exchange, 401, "Bad credentials");
                return;
            }
            Matcher latest = Pattern.compile("/repos/([\\w.-]+/[\\w.-]+)/releases/latest").matcher(path);
            Matcher asset = Pattern.compile("/repos/([\\w.-]+/[\\w.-]+)/releases/assets/(\\d+)").matcher(path);
            String[] release = null;
            if (latest.matches()) {
                for (String[] r : releases) {
                    if (r[0].equals(latest.group(1)) && (release == null || r[2].compareTo(release[2]) > 0)) release = r;
                }
                if (release != null) {
                    WebServices.sendJson(exchange, release(release));
                    return;
                }
            } else if (asset.matches()) {
                for (String[] r : releases) {
                    if (r[0].equals(asset.group(1)) && !r[3].isEmpty() && assetId(r) == Long.parseLong(asset.group(2))) release = r;
                }
                if (release != null && "application/octet-stream".equals(exchange.getRequestHeaders().getFirst("Accept"))) {
                    String date = String.valueOf(System.currentTimeMillis() / 1000);
                    exchange.getResponseHeaders().set("Location", "https://objects.githubusercontent.com/github-production-release-asset/"
                            + assetId(release) + "/" + release[3] + "?X-Amz-Date=" + date + "&X-Amz-Expires=300&X-Amz-Signature=" + sign(assetId(release) + "/" + release[3] + date));
                    WebServices.send(exchange, 302, "text/plain", "");
                    return;
                } else if (release != null) {
                    WebServices.sendJson(exchange, asset(release));
                    return;
                }
            }
            error(exchange, 404, "Not Found");
        } catch (GeneralSecurityException | JSONException e) {
            throw new IOException(e);
        }
    }

    static long assetId(String[] release) {
        return Math.abs((long) (release[0] + release[1] + release[3]).hashCode());
    }

    String sign(String text) throws GeneralSecurityException {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret, "HmacSHA256"));
        return HexFormat.of().formatHex(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static void error(HttpExchange exchange, int status, String message) throws IOException, JSONException {
        WebServices.sendJson(exchange, status, new JSONObject().put("message", message).put("documentation_url", "https://docs.github.com/rest")
                .put("status", String.valueOf(status)));
    }

    JSONObject release(String[] r) throws IOException, GeneralSecurityException, JSONException {
        JSONArray assets = new JSONArray();
        if (!r[3].isEmpty()) assets.put(asset(r));
        return new JSONObject().put("id", Math.abs((long) (r[0] + r[1]).hashCode())).put("tag_name", r[1]).put("name", r[1])
                .put("draft", false).put("prerelease", false).put("published_at", r[2]).put("body", r[4].replace("\\n", "\n"))
                .put("assets", assets);
    }

    JSONObject asset(String[] r) throws IOException, GeneralSecurityException, JSONException {
        byte[] file = Files.readAllBytes(folder.resolve(r[3]));
        return new JSONObject().put("url", "https://api.github.com/repos/" + r[0] + "/releases/assets/" + assetId(r)).put("id", assetId(r))
                .put("name", r[3]).put("content_type", "application/vnd.android.package-archive").put("size", file.length)
                .put("digest", "sha256:" + HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(file)));
    }

    /** The storage side: the file, while the address's signature holds and has not expired. */
    void download(HttpExchange exchange, String path) throws IOException, GeneralSecurityException {
        Map<String, String> query = PhotoSources.parseQuery(exchange.getRequestURI().getRawQuery());
        Matcher m = Pattern.compile("/github-production-release-asset/(\\d+)/([\\w.-]+)").matcher(path);
        String date = query.getOrDefault("X-Amz-Date", "0");
        String failure = null;
        if (!m.matches() || !sign(m.group(1) + "/" + m.group(2) + date).equals(query.get("X-Amz-Signature"))) {
            failure = "SignatureDoesNotMatch";
        } else if (System.currentTimeMillis() / 1000 - Long.parseLong(date) > Long.parseLong(query.getOrDefault("X-Amz-Expires", "0"))) {
            failure = "AccessDenied";
        }
        if (failure != null) {
            WebServices.send(exchange, 403, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + failure + "</Code></Error>");
            return;
        }
        byte[] file = Files.readAllBytes(folder.resolve(m.group(2)));
        WebServices.send(exchange, 200, "application/octet-stream", file);
    }
}
