// Stand-in for the servers the app talks to and that can't be had here: its own settings and song
// server (apps.example), ip-api.com, Dailymotion, YouTube and the link-rules service. One HTTP
// server on 127.0.0.1:80 and one HTTPS server on 127.0.0.1:443 (certificate made by
// build-android.sh), run in the app's JVM; stubs/hosts points the hosts' names here. Every reply
// is computed from the request and from the data files in stubs/data.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import pti.example.helping.Helping2;

public class StubServers implements HttpHandler {
    private static HttpServer http;
    private static HttpsServer https;
    private final File data = new File(System.getProperty("stub.data", "stubs/data"));

    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        StubServers handler = new StubServers();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance(new File(System.getProperty("stub.keystore", "target/stub-server.jks")), password);
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", handler);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    /**
     * Takes both servers down, so that the app meets a server that does not answer.
     */
    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = null;
            https = null;
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String type = "application/json";
        byte[] body;
        try {
            if (path.startsWith("/media/")) {
                body = Files.readAllBytes(media(path.substring(7)).toPath());
                type = "application/octet-stream";
            } else if (host.equals("ip-api.com") && path.equals("/json")) {
                // The country comes from the caller's address in countries.txt, not from
                // geolocation. The reply holds only status, countryCode and query, where
                // ip-api.com also returns fields such as country and city.
                body = country(exchange.getRemoteAddress().getAddress().getHostAddress()).getBytes("UTF-8");
            } else if (host.equals("apps.example") && path.equals("/app/popup.php")) {
                body = settings(q.get("p"), q.get("n")).getBytes("UTF-8");
            } else if (host.equals("apps.example") && path.equals("/app/songs_audio.php")) {
                body = songs().getBytes("UTF-8");
            } else if (host.equals("api.dailymotion.com") && path.equals("/videos")) {
                body = dailymotionSearch(q).getBytes("UTF-8");
            } else if (host.equals("www.dailymotion.com") && path.startsWith("/embed/video/")) {
                body = embedPage(path.substring(13)).getBytes("UTF-8");
                type = "text/html";
            } else if (host.equals("www.googleapis.com") && path.equals("/youtube/v3/search")) {
                body = youtubeSearch(q).getBytes("UTF-8");
            } else if (host.equals("www.youtube.com") && path.equals("/get_video_info")) {
                body = videoInfo(q.get("video_id")).getBytes("UTF-8");
                type = "application/x-www-form-urlencoded";
            } else if (host.equals("rules.video-service.example") && path.endsWith("/ptv_video_rules.php")) {
                body = Helping2.convert(rules(q.get("url"))).getBytes("UTF-8");
            } else {
                throw new IOException("no such page");
            }
        } catch (Exception e) {
            // Any failure gives 404 with no body, whether an unknown path, a bad number or a
            // missing record. The real APIs answer a bad request with 400 and a JSON error.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * The last value given for a name wins.
     */
    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(data, name).toPath()), "UTF-8");
    }

    /**
     * A named file of stubs/data/media, or else the file that stands for every file of its kind.
     */
    private File media(String name) {
        File file = new File(data, "media/" + name.replaceAll("[^\\w.-]", "_"));
        if (file.exists()) {
            return file;
        }
        String kind = name.substring(name.lastIndexOf('.') + 1);
        return new File(data, "media/" + (kind.equals("mp4") ? "clip.mp4" : kind.equals("mp3") ? "silence.mp3" : "thumb.png"));
    }

    private String country(String address) throws Exception {
        for (String line : read("countries.txt").split("\n")) {
            String[] parts = line.trim().split("\\s+");
            if (!line.startsWith("#") && parts.length == 2 && parts[0].equals(address)) {
                return new JSONObject().put("status", "success").put("countryCode", parts[1]).put("query", address).toString();
            }
        }
        return new JSONObject().put("status", "fail").put("message", "reserved range").put("query", address).toString();
    }

    /**
     * The settings of package p. Without n they list the apps to offer in "packages"; with n (the
     * offered apps that are not installed) they list none, and the popup offers the first of n.
     */
    private String settings(String p, String n) throws Exception {
        JSONObject apps = new JSONObject(read("apps.json"));
        JSONObject result = new JSONObject(apps.getJSONObject("settings").getJSONObject(p).toString());
        result.put("domain", Helping2.convert(result.getString("domain")));
        result.put("agent", Helping2.convert(result.getString("agent")));
        result.put("header", "").put("body", "").put("btn_url", "").put("img_url", "");
        if (n != null) {
            result.put("packages", "");
            String offer = "";
            for (String app : n.split(",")) {
                if (offer.equals("") && !app.equals("")) {
                    offer = app;
                }
            }
            result.put("status_start", String.valueOf(!offer.equals("")));
            if (!offer.equals("")) {
                String name = apps.getJSONObject("names").optString(offer, offer);
                result.put("header", name).put("body", "Get " + name + ", from the makers of "
                        + apps.getJSONObject("names").optString(p, p) + ".")
                        .put("btn_url", "market://details?id=" + offer)
                        .put("img_url", "http://apps.example/media/" + offer + ".png");
            }
        }
        return new JSONObject().put("result", result).toString();
    }

    private String songs() throws Exception {
        JSONArray songs = new JSONArray(read("songs.json"));
        JSONArray list = new JSONArray();
        for (int i = 0; i < songs.length(); i++) {
            JSONObject song = songs.getJSONObject(i);
            list.put(new JSONObject().put("id", song.getString("id")).put("title", song.getString("title"))
                    .put("url", "http://apps.example/media/" + song.getString("file")));
        }
        return new JSONObject().put("result", new JSONObject().put("status", "true").put("data", list)).toString();
    }

    /**
     * The videos whose titles hold every word of the search.
     */
    private List<JSONObject> videos(String search) throws Exception {
        JSONArray all = new JSONArray(read("videos.json"));
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < all.length(); i++) {
            boolean match = true;
            for (String word : (search == null ? "" : search).toLowerCase(Locale.ROOT).trim().split("\\s+")) {
                match &= all.getJSONObject(i).getString("title").toLowerCase(Locale.ROOT).contains(word);
            }
            if (match) {
                found.add(all.getJSONObject(i));
            }
        }
        return found;
    }

    private JSONObject video(String id) throws Exception {
        for (JSONObject video : videos("")) {
            if (video.getString("id").equals(id)) {
                return video;
            }
        }
        throw new IOException("no video " + id);
    }

    private String dailymotionSearch(Map<String, String> q) throws Exception {
        // A video matches only if every search word is in its title, where Dailymotion's search is
        // not limited to titles. A word found in no title gives an empty list with has_more false.
        List<JSONObject> found = videos(q.get("search"));
        int limit = q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 10;
        int page = q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1;
        String[] fields = q.containsKey("fields") ? q.get("fields").split(",") : new String[]{"id", "title"};
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) {
            JSONObject video = found.get(i);
            video.put("thumbnail_url", "http://www.dailymotion.com/media/" + video.getString("id") + ".png");
            JSONObject item = new JSONObject();
            for (String field : fields) {
                item.put(field, video.opt(field));
            }
            list.put(item);
        }
        return new JSONObject().put("page", page).put("limit", limit)
                .put("has_more", found.size() > page * limit).put("list", list).toString();
    }

    /**
     * The embed page of a video, its mp4 links in the player's settings.
     */
    private String embedPage(String id) throws Exception {
        JSONObject video = video(id);
        JSONObject qualities = new JSONObject();
        for (String quality : new String[]{"380", "720"}) {
            qualities.put(quality, new JSONArray().put(new JSONObject().put("type", "video/mp4")
                    .put("url", "http://www.dailymotion.com/media/" + id + "-" + quality + ".mp4")));
        }
        String config = new JSONObject().put("metadata", new JSONObject().put("title", video.getString("title"))
                .put("qualities", qualities)).toString();
        // A bare page holding only the player settings script, far smaller than Dailymotion's real
        // embed page.
        return "<html><body><video></video><script>var config = " + config + ";</script></body></html>";
    }

    /**
     * maxResults a page; the page token is the index of the page's first video.
     */
    private String youtubeSearch(Map<String, String> q) throws Exception {
        // The API key and every parameter but q, maxResults and pageToken are ignored, where
        // YouTube rejects a request without a key.
        List<JSONObject> found = videos(q.get("q"));
        int size = q.containsKey("maxResults") ? Integer.parseInt(q.get("maxResults")) : 5;
        // Here the token is the decimal index of the page's first result, for example 20 for the
        // third page of 10. YouTube's tokens are opaque strings to be passed back unchanged.
        int first = q.containsKey("pageToken") && !q.get("pageToken").equals("") ? Integer.parseInt(q.get("pageToken")) : 0;
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONArray items = new JSONArray();
        for (int i = first; i < Math.min(found.size(), first + size); i++) {
            JSONObject video = found.get(i);
            JSONObject high = new JSONObject().put("url", "http://www.youtube.com/media/" + video.getString("id") + ".png");
            String kind = video.optString("kind", "video");
            items.put(new JSONObject().put("kind", "youtube#searchResult")
                    .put("id", new JSONObject().put("kind", "youtube#" + kind).put(kind + "Id", video.getString("id")))
                    .put("snippet", new JSONObject().put("title", video.getString("title"))
                            .put("publishedAt", iso.format(new Date(video.getLong("updated_time") * 1000)))
                            .put("thumbnails", new JSONObject().put("high", high))));
        }
        // The reply has no pageInfo or etag, unlike YouTube's search response.
        JSONObject reply = new JSONObject().put("kind", "youtube#searchListResponse").put("items", items);
        if (first + size < found.size()) {
            reply.put("nextPageToken", String.valueOf(first + size));
        }
        return reply.toString();
    }

    private String videoInfo(String id) throws Exception {
        JSONObject video;
        try {
            video = video(id);
        } catch (IOException e) {
            return "status=fail&errorcode=100&reason=" + URLEncoder.encode("This video is unavailable.", "UTF-8");
        }
        List<String> streams = new ArrayList<String>();
        for (String itag : video.getString("itags").split(",")) {
            streams.add("itag=" + itag + "&type=" + URLEncoder.encode("video/mp4", "UTF-8") + "&url="
                    + URLEncoder.encode("http://www.youtube.com/media/" + id + "-" + itag + ".mp4", "UTF-8"));
        }
        return "status=ok&video_id=" + id + "&url_encoded_fmt_stream_map=" + URLEncoder.encode(String.join(",", streams), "UTF-8");
    }

    /**
     * The rules that lead the app from a page (given as Helping2.encodeUrl made it) to its mp4
     * links: fetch the page's player settings, then take the links out of them. A link to an mp4
     * file goes to the player as it is; a page of another site is opened as a web page.
     */
    private String rules(String encoded) throws Exception {
        String page = encoded.replace("u00253A", ":").replace("u00252F", "/").replace("u00253F", "?")
                .replace("u00253D", "=").replace("u002526", "&");
        JSONArray rules = new JSONArray();
        if (page.matches("https?://www\\.dailymotion\\.com/embed/video/[\\w-]+")) {
            rules.put(rule(page, "\"qualities\":", "}};", ""));
            rules.put(rule("{0}", "", "", "links"));
        } else if (page.endsWith(".mp4")) {
            rules.put(rule(page, "", "", "player"));
        } else {
            rules.put(rule(page, "", "", "web"));
        }
        return new JSONObject().put("rule", rules).toString();
    }

    private static JSONObject rule(String url, String start, String end, String load) throws Exception {
        return new JSONObject().put("header", "").put("post", "").put("start", start).put("end", end)
                .put("url", url).put("load", load);
    }
}
