/*
 * Stand-in for the app's own server and for the video search service: neither can be reached
 * here, so this small working server answers every endpoint the app calls, on 127.0.0.1 only.
 * POST /api/... take and answer JSON (errors: HTTP 4xx with {"error": "..."}); GET serves song
 * parts, generated PNG images (avatars, video thumbnails, playlist covers), the video search
 * (/search?q=) and small HTML pages (/watch?v=, /discussion/view_by_song/<id>[/<token>]).
 * Start it with Server.start(port) (0 = a free port) or from the command line: main [port].
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Server {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern PART = Pattern.compile("/api/song_part/(\\d+)");
    private static final Pattern IMAGE = Pattern.compile("/(avatar|thumb|cover)/([^/]+)\\.png");
    private static final Pattern DISCUSSION = Pattern.compile("/discussion/view_by_song/(\\d+)(?:/([^/]+))?/?");

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;

    private Server(HttpServer http, ExecutorService executor) {
        this.http = http;
        this.executor = executor;
        this.store = new Store(baseUrl());
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with freshly seeded data. */
    public static Server start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        Server server = new Server(http, executor);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stub server listening on " + server.baseUrl());
        // The server's threads are daemons, so the main thread keeps the process alive.
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                server.stop();
                return;
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT" - the value for both "base_url" and "video_base_url". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** In-memory state, for tests to read (feedback, favourites, playlists, ratings, tokens). */
    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            Matcher m;
            if (path.startsWith("/api/") && (m = PART.matcher(path)).matches()) {
                requireMethod(method, "GET");
                sendJson(ex, 200, store.part(Integer.parseInt(m.group(1))));
            } else if (path.startsWith("/api/")) {
                requireMethod(method, "POST");
                sendJson(ex, 200, api(path, readBody(ex)));
            } else if ((m = IMAGE.matcher(path)).matches()) {
                requireMethod(method, "GET");
                send(ex, 200, "image/png", image(m.group(1), m.group(2)));
            } else if (path.equals("/search")) {
                requireMethod(method, "GET");
                String q = query(ex, "q");
                if (q == null)
                    throw new Store.ApiException(400, "missing q");
                sendJson(ex, 200, store.searchVideos(q));
            } else if (path.equals("/watch")) {
                requireMethod(method, "GET");
                watchPage(ex, query(ex, "v"));
            } else if ((m = DISCUSSION.matcher(path)).matches()) {
                requireMethod(method, "GET");
                discussionPage(ex, Integer.parseInt(m.group(1)), m.group(2));
            } else {
                throw new Store.ApiException(404, "no such path: " + path);
            }
        } catch (Store.ApiException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", e.getMessage());
            sendJson(ex, e.status, error);
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "server error: " + e);
            sendJson(ex, 500, error);
        } finally {
            ex.close();
        }
    }

    private JsonElement api(String path, JsonObject body) {
        switch (path) {
            case "/api/get_profile":
                return store.login(str(body, "username"), str(body, "password"));
            case "/api/login_social":
                return store.loginSocial(str(body, "type"), str(body, "token"));
            case "/api/fetch_profile":
                return store.fetchProfile(opt(body, "username"), opt(body, "encrypted_password"));
            case "/api/get_updated_songs":
                return store.updatedSongs(str(body, "last_updated"));
            case "/api/song_from_v2":
                return store.partPaths(num(body, "from_ver"));
            case "/api/put_favorite_v3":
                return store.putFavorites(opt(body, "username"), opt(body, "password"),
                        body.get("added"), body.get("removed"));
            case "/api/put_playlists":
                return store.putPlaylists(opt(body, "username"), opt(body, "password"),
                        body.get("local_playlists"));
            case "/api/get_home_page_playlists":
                return store.homePagePlaylists();
            case "/api/get_song_detail":
                return store.songDetail(num(body, "song_id"));
            case "/api/rate_contribute":
                return store.rate(opt(body, "username"), opt(body, "password"), num(body, "song_id"),
                        num(body, "score"), opt(body, "contribute_username"));
            case "/api/song_contribs_v3":
                return store.contributions(num(body, "song_id"));
            case "/api/send_feedback": {
                store.addFeedback(opt(body, "content"), opt(body, "email"));
                JsonObject ok = new JsonObject();
                ok.addProperty("ok", true);
                return ok;
            }
            default:
                throw new Store.ApiException(404, "no such endpoint: " + path);
        }
    }

    // ---- request helpers ----

    private static void requireMethod(String method, String wanted) {
        if (!method.equals(wanted))
            throw new Store.ApiException(405, "use " + wanted);
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        String text;
        try (InputStream in = ex.getRequestBody()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (text.trim().isEmpty())
            return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject())
                throw new Store.ApiException(400, "body must be a JSON object");
            return e.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new Store.ApiException(400, "body is not valid JSON");
        }
    }

    /** A string field, or null when absent or JSON null. */
    private static String opt(JsonObject body, String key) {
        JsonElement e = body.get(key);
        if (Store.isNull(e))
            return null;
        if (!e.isJsonPrimitive())
            throw new Store.ApiException(400, key + " must be a string");
        return e.getAsString();
    }

    /** A required non-empty string field. */
    private static String str(JsonObject body, String key) {
        String s = opt(body, key);
        if (s == null || s.trim().isEmpty())
            throw new Store.ApiException(400, key + " is required");
        return s.trim();
    }

    /** A required integer field (a number or a numeric string). */
    private static int num(JsonObject body, String key) {
        String s = str(body, key);
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new Store.ApiException(400, key + " must be an integer");
        }
    }

    private static String query(HttpExchange ex, String key) {
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null)
            return null;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            if (k.equals(key))
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    // ---- responses ----

    private static void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /**
     * Unlike a real video page, this one plays nothing: for a known id it shows only the generated
     * thumbnail, the channel and the description, and for a missing or unknown id it answers a 404
     * HTML page.
     */
    private void watchPage(HttpExchange ex, String id) throws IOException {
        Store.Video v = id == null ? null : store.video(id);
        if (v == null) {
            sendHtml(ex, 404, "Video not found", "<p>No video " + esc(String.valueOf(id)) + ".</p>");
            return;
        }
        sendHtml(ex, 200, v.title, "<img src=\"/thumb/" + esc(v.id) + ".png\" width=\"320\" height=\"180\" alt=\"\">"
                + "<p>" + esc(v.channel) + "</p><p>" + esc(v.description) + "</p>");
    }

    private void discussionPage(HttpExchange ex, int songId, String token) throws IOException {
        Store.Song s = store.findSong(songId);
        if (s == null) {
            sendHtml(ex, 404, "Song not found", "<p>No song " + songId + ".</p>");
            return;
        }
        StringBuilder body = new StringBuilder();
        int[] rating = store.rating(songId);
        body.append("<p>").append(rating == null ? "Not rated yet"
                : "Rating: " + rating[0] + "/5 from " + rating[1] + " votes").append("</p>");
        if (token != null)
            body.append("<p>Version by ").append(esc(token)).append("</p>");
        body.append("<h2>Versions</h2><ul>");
        for (Store.Contribution c : store.contributionsOf(songId))
            body.append("<li><b>").append(esc(c.username)).append("</b>: ").append(esc(c.summary)).append("</li>");
        body.append("</ul>");
        sendHtml(ex, 200, "Discussion: " + s.title, body.toString());
    }

    private static void sendHtml(HttpExchange ex, int status, String title, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        send(ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A solid-colour PNG whose colour comes from the name, sized for its use. */
    private static byte[] image(String kind, String name) {
        int w = kind.equals("avatar") ? 64 : kind.equals("thumb") ? 160 : 320;
        int h = kind.equals("avatar") ? 64 : kind.equals("thumb") ? 90 : 180;
        int rgb = Store.sha256(kind + "/" + name).hashCode() & 0x7f7f7f | 0x404040;
        return png(w, h, rgb);
    }

    static byte[] png(int width, int height, int rgb) {
        byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished())
            z.write(buf, 0, deflater.deflate(buf));
        deflater.end();

        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(width).putInt(height)
                .put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
