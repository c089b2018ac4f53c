// Stands in for the servers the app calls: the app and catalog server (every call in NetWorkApi), YouTube's
// search API, the news RSS search and the image host. Every answer is computed from data/standin.json and the request.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInServers {
    private static final char[] PASS = "changeit".toCharArray();
    private static final int PAGE = 10;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer http;
    private static HttpsServer https;
    private static JsonObject data;

    public static synchronized void start() throws Exception {
        if (http != null) return;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(System.getProperty("standin.data", "stubs/server/data/standin.json")), UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        JsonArray songs = data.getAsJsonArray("songs");
        for (int i = 0; i < songs.size(); i++) songs.get(i).getAsJsonObject().addProperty("idx", String.valueOf(i + 1));
        SSLContext ssl = tls();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", StandInServers::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
            s.start();
        }
    }

    /** TLS with the certificate that make-cert.sh made for every host in hosts. */
    public static SSLContext tls() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.p12"))) {
            keys.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        http = null;
        https = null;
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, String> f = form(ex);
            if (host.equals("img.example")) {
                send(ex, 200, "image/png", png(path));
            } else if (host.equals("www.googleapis.com") && path.equals("/youtube/v3/search")) {
                youtube(ex, f);
            } else if (host.equals("newssearch.naver.com") && path.equals("/search.naver") && "rss".equals(f.get("where"))) {
                send(ex, 200, "application/rss+xml; charset=utf-8", rss(f.getOrDefault("query", "")).getBytes(UTF_8));
            } else if (host.matches("(media-api|catalog-server|music-api|api|apps-api|fortune)\\.example")
                    && path.matches("/(youtube/api|api/music|luck/api)/\\w+\\.php")) {
                Object answer = app(path.substring(path.lastIndexOf('/') + 1), f);
                if (answer == null) send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    /** The query string and a form-encoded body, as one map. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> f = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        for (String part : (ex.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) f.put(URLDecoder.decode(part.substring(0, eq), UTF_8), URLDecoder.decode(part.substring(eq + 1), UTF_8));
        }
        return f;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Object app(String name, Map<String, String> f) {
        switch (name) {
            case "gcm_insert.php": return settings(f.getOrDefault("package", ""));
            case "youtube_nlist.php": return songs(f, f.getOrDefault("order", ""));
            case "youtube_like_list.php": return songs(f, "like");
            case "youtube_ranksub_list2.php": return songs(f, "view");
            case "youtube_group_list2.php": return groups(f);
            case "music_list.php": return page("albums", f);
            case "concert_list.php": return page("concerts", f);
            case "rank_list.php": return apps(f.getOrDefault("package", ""));
            case "list.php": return fortune(f);
            default: return null;
        }
    }

    private static Map<String, Object> result(List<?> list, String key) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", list.isEmpty() ? "FAIL" : "SUCESS");
        r.put("msg", list.isEmpty() ? "no data" : "");
        r.put(key, list);
        return r;
    }

    private static Map<String, Object> settings(String pkg) {
        JsonElement s = data.getAsJsonObject("settings").get(pkg);
        Map<String, Object> r = new LinkedHashMap<>();
        if (s != null) for (String k : s.getAsJsonObject().keySet()) r.put(k, str(s.getAsJsonObject(), k));
        r.put("status", s == null ? "FAIL" : "SUCESS");
        r.put("msg", s == null ? "unknown package" : "");
        return r;
    }

    private static String str(JsonObject o, String k) {
        return o.get(k).getAsString();
    }

    /** Songs of Pcat, of Psubcat unless empty, of pcat2 unless "전체" or empty; sorted by order. */
    private static List<JsonObject> catalog(Map<String, String> f, String order) {
        String cat = f.getOrDefault("Pcat", ""), sub = f.getOrDefault("Psubcat", ""), cat2 = f.getOrDefault("pcat2", "");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("songs")) {
            JsonObject s = e.getAsJsonObject();
            if (str(s, "cat").equals(cat) && (sub.isEmpty() || str(s, "subcat").equals(sub))
                    && (cat2.isEmpty() || cat2.equals("전체") || str(s, "cat2").equals(cat2))) hits.add(s);
        }
        return sort(hits, order);
    }

    private static List<JsonObject> sort(List<JsonObject> songs, String order) {
        String key = order.startsWith("view") ? "views" : order.equals("like") || order.equals("rating") ? "likes" : order.equals("date") ? "date" : null;
        if (key != null) songs.sort(Comparator.comparing((JsonObject s) -> key.equals("date") ? str(s, "date") : String.format("%012d", s.get(key).getAsLong())).reversed());
        return songs;
    }

    private static String thumb(JsonObject s) {
        return "http://img.example/vi/" + str(s, "id") + "/mqdefault.png";
    }

    private static Map<String, Object> songs(Map<String, String> f, String order) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject s : catalog(f, order)) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("Pidx", str(s, "idx"));
            r.put("Pcat", str(s, "cat"));
            r.put("Psubcat", str(s, "subcat"));
            r.put("Pchannel", str(s, "channel"));
            r.put("Phash", str(s, "id"));
            r.put("Ptitle", str(s, "title"));
            r.put("Pimage", GSON.toJson(List.of(Map.of("path", thumb(s), "width", "320", "height", "180"))));
            r.put("Ptime", str(s, "time"));
            r.put("Pview", str(s, "views"));
            r.put("Plikes", str(s, "likes"));
            r.put("Pdate", str(s, "date"));
            list.add(r);
        }
        return result(list, "list");
    }

    /** One row per subcategory of the request's category, with its song count. */
    private static Map<String, Object> groups(Map<String, String> f) {
        Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
        Map<String, String> all = new HashMap<>(f);
        all.put("Psubcat", "");
        for (JsonObject s : catalog(all, "")) {
            Map<String, Object> g = groups.computeIfAbsent(str(s, "subcat"), k -> new LinkedHashMap<>(Map.of("Pcat", str(s, "cat"), "Psubcat", k, "cnt", "0")));
            g.put("cnt", String.valueOf(Integer.parseInt((String) g.get("cnt")) + 1));
        }
        return result(new ArrayList<>(groups.values()), "list");
    }

    /** Page `page` (from 1) of the entries of `name` whose singer is the keyword. */
    private static Map<String, Object> page(String name, Map<String, String> f) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            if (o.remove("singer").getAsString().equals(f.getOrDefault("keyword", ""))) hits.add(o);
        }
        int from = (Integer.parseInt(f.getOrDefault("page", "1")) - 1) * PAGE;
        return result(from < 0 || from >= hits.size() ? List.of() : hits.subList(from, Math.min(from + PAGE, hits.size())), "list");
    }

    /** The other apps than the asking one. */
    private static Map<String, Object> apps(String pkg) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("apps")) if (!str(e.getAsJsonObject(), "pkg").equals(pkg)) list.add(e);
        return result(pkg.isEmpty() ? List.of() : list, "data");
    }

    /** A hash of every form field picks the message, the point and the month entries. */
    private static Map<String, Object> fortune(Map<String, String> f) {
        String nm = f.getOrDefault("nm", "");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", nm.isEmpty() ? "FAIL" : "SUCESS");
        r.put("msg", nm.isEmpty() ? "no name" : "");
        if (nm.isEmpty()) return r;
        int h = Math.floorMod(String.join("|", nm, f.get("lunar"), f.get("sex"), f.get("year"), f.get("month"), f.get("day"), f.get("hour"), f.get("type")).hashCode(), 1 << 30);
        JsonObject fortune = data.getAsJsonObject("fortune");
        JsonArray messages = fortune.getAsJsonArray("messages"), months = fortune.getAsJsonArray("months");
        List<Map<String, String>> month = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            JsonObject m = months.get((h / messages.size() + i * 5) % months.size()).getAsJsonObject();
            month.add(Map.of("title", (i + 1) + "월", "msg", str(m, "msg"), "etc", str(m, "etc")));
        }
        r.put("info", Map.of("nm", nm));
        r.put("data", Map.of("msg", messages.get(h % messages.size()).getAsString(), "point", String.valueOf(50 + h % 51), "month", month));
        return r;
    }

    /** YouTube search over the catalog: words of q in title, channel or subcategory, most matched first. */
    private static void youtube(HttpExchange ex, Map<String, String> f) throws IOException {
        // Any non-empty key passes here, while YouTube also rejects a key that is present but not
        // valid.
        if (f.getOrDefault("key", "").isEmpty()) {
            String error = "{\"error\":{\"code\":403,\"message\":\"The request is missing a valid API key.\",\"errors\":[{\"message\":\"The request is missing a valid API key.\",\"domain\":\"global\",\"reason\":\"forbidden\"}],\"status\":\"PERMISSION_DENIED\"}}";
            send(ex, 403, "application/json; charset=UTF-8", error.getBytes(UTF_8));
            return;
        }
        Map<JsonObject, Integer> score = new HashMap<>();
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("songs")) {
            JsonObject s = e.getAsJsonObject();
            int n = matches(str(s, "title") + " " + str(s, "channel") + " " + str(s, "subcat"), f.getOrDefault("q", ""));
            if (n > 0) { score.put(s, n); hits.add(s); }
        }
        hits.sort(Comparator.comparing((JsonObject s) -> -score.get(s)));
        // List.sort is stable, so an order keyed on views, likes or date keeps the match-count
        // order among ties, and relevance, which has no key, keeps that order whole. For example,
        // with q "a b" a song matching both words comes before one matching only one. YouTube
        // orders rating by its own rating and relevance by its own ranking, not by likes and word
        // counts.
        sort(hits, f.getOrDefault("order", "relevance"));
        int max = Math.min(Integer.parseInt(f.getOrDefault("maxResults", "5")), 50);
        String token = f.getOrDefault("pageToken", "");
        // Tokens here are PT followed by the index of the first item, so after a first page of 5
        // the next token is PT5 and gives items 5 to 9, while YouTube's tokens are opaque.
        int from = token.isEmpty() ? 0 : Integer.parseInt(token.substring(2));
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonObject s : hits.subList(Math.min(from, hits.size()), Math.min(from + max, hits.size()))) {
            // Every item here is a video whose snippet holds only title, channelTitle and a medium
            // thumbnail, while YouTube's search can also return channels and playlists, and its
            // snippets carry more fields such as publishedAt and description.
            items.add(Map.of("kind", "youtube#searchResult", "id", Map.of("kind", "youtube#video", "videoId", str(s, "id")),
                    "snippet", Map.of("title", str(s, "title"), "channelTitle", str(s, "channel"),
                            "thumbnails", Map.of("medium", Map.of("url", thumb(s), "width", 320, "height", 180)))));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("kind", "youtube#searchListResponse");
        if (from + max < hits.size()) r.put("nextPageToken", "PT" + (from + max));
        // totalResults is the exact number of matches here, while YouTube gives an estimate.
        r.put("pageInfo", Map.of("totalResults", hits.size(), "resultsPerPage", max));
        r.put("items", items);
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(r).getBytes(UTF_8));
    }

    private static int matches(String text, String query) {
        int n = 0;
        for (String w : query.toLowerCase().split("\\s+")) if (!w.isEmpty() && text.toLowerCase().contains(w)) n++;
        return n;
    }

    /** RSS 2.0 of the news items that hold every word of the query, newest first as in the data. */
    private static String rss(String query) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>")
                .append(xml(query)).append("</title><link>http://newssearch.naver.com/</link><description>")
                .append(xml(query)).append("</description>\n");
        int words = query.trim().isEmpty() ? 1 : query.trim().split("\\s+").length;
        for (JsonElement e : data.getAsJsonArray("news")) {
            JsonObject n = e.getAsJsonObject();
            if (matches(str(n, "title") + " " + str(n, "description"), query) < words) continue;
            b.append("<item>");
            for (String k : new String[]{"title", "link", "description", "pubDate", "author"})
                b.append('<').append(k).append('>').append(xml(str(n, k))).append("</").append(k).append('>');
            b.append("</item>\n");
        }
        return b.append("</channel></rss>\n").toString();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A 320x180 PNG in a colour taken from the path. */
    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 180; y++) for (int x = 0; x < 320; x++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
