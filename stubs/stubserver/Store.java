/*
 * Part of the stand-in for the app's own server and the video search service, neither of which
 * can be reached here. The server's in-memory state and the work behind every endpoint: accounts
 * and their tokens, the song catalogue and its numbered parts, favourites, playlists, staff picks,
 * ratings, contributions, feedback and the video list. All methods are synchronized.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public final class Store {
    /** A request the server refuses; becomes an HTTP error with a JSON {"error": message} body. */
    static final class ApiException extends RuntimeException {
        final int status;

        ApiException(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Perform {
        int id;
        String key;
        String videoId;
        List<Integer> singerIds = new ArrayList<>();
    }

    static final class Song {
        int id;
        /** Catalogue part that first shipped the song: 1 = bundled with the app, 2.. = song_part. */
        int part;
        /** Date of the last edit after the song shipped, or null. */
        LocalDate edited;
        String title;
        String lyric;
        int rhythmId;
        List<Integer> genreIds = new ArrayList<>();
        List<Integer> authorIds = new ArrayList<>();
        List<Perform> performs = new ArrayList<>();
        Integer stars;
        int total;
    }

    static final class Contribution {
        int id;
        int songId;
        String username;
        String summary;
        String lyric;
        Integer stars;
        int total;
    }

    static final class User {
        String username;
        String email;
        String name;
        String salt;
        String passwordHash;
        /** What the app keeps as User.password and sends back as "password"/"encrypted_password". */
        String token;
        final Set<Integer> favorites = new TreeSet<>();
    }

    static final class Playlist {
        int id;
        String owner;
        String name;
        String description;
        final Set<Integer> songIds = new LinkedHashSet<>();
    }

    static final class Video {
        String id;
        String title;
        String description;
        String channel;
    }

    /** One message sent through /api/send_feedback. */
    public static final class Feedback {
        public final String content;
        public final String email;

        Feedback(String content, String email) {
            this.content = content;
            this.email = email;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final int FIRST_USER_PLAYLIST_ID = 100001;

    private final String base;
    final Map<Integer, String[]> rhythms = new TreeMap<>(); // id -> {code, name}
    final Map<Integer, String> genres = new TreeMap<>();
    final Map<Integer, String> artists = new TreeMap<>();
    final Map<Integer, Song> songs = new TreeMap<>();
    final List<Contribution> contributions = new ArrayList<>();
    final List<Playlist> staffPicks = new ArrayList<>();
    /** Song ids of the built-in "Nhạc bất hủ" list. */
    final List<Integer> evergreenSongIds = new ArrayList<>();
    final List<Video> videos = new ArrayList<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Integer, Playlist> playlists = new TreeMap<>();
    private final List<Feedback> feedback = new ArrayList<>();
    private int nextPlaylistId = FIRST_USER_PLAYLIST_ID;

    Store(String base) {
        this.base = base;
        Catalogue.fill(this);
    }

    // ---- accounts ----

    synchronized void addUser(String username, String password, String email, String name) {
        User u = new User();
        u.username = username;
        u.email = email;
        u.name = name;
        u.salt = randomHex(8);
        u.passwordHash = sha256(u.salt + password);
        u.token = randomHex(20);
        users.put(username, u);
    }

    /** /api/get_profile: username or email plus the plain password. */
    synchronized JsonObject login(String usernameOrEmail, String password) {
        for (User u : users.values()) {
            boolean match = u.username.equalsIgnoreCase(usernameOrEmail)
                    || (!u.email.isEmpty() && u.email.equalsIgnoreCase(usernameOrEmail));
            if (match && u.passwordHash != null && u.passwordHash.equals(sha256(u.salt + password)))
                return account(u);
        }
        throw new ApiException(401, "wrong username or password");
    }

    /** /api/login_social: one account per social token, created on first use. */
    synchronized JsonObject loginSocial(String type, String token) {
        if (!"facebook".equals(type))
            throw new ApiException(400, "unsupported login type: " + type);
        String username = "fb_" + sha256(type + ":" + token).substring(0, 10);
        User u = users.get(username);
        if (u == null) {
            u = new User();
            u.username = username;
            u.email = "";
            u.name = "Facebook User";
            u.token = randomHex(20);
            users.put(username, u);
        }
        return account(u);
    }

    /** /api/fetch_profile. */
    synchronized JsonObject fetchProfile(String username, String token) {
        JsonObject out = new JsonObject();
        out.add("profile", profile(auth(username, token)));
        return out;
    }

    private JsonObject account(User u) {
        JsonObject out = new JsonObject();
        out.addProperty("username", u.username);
        out.addProperty("email", u.email);
        out.addProperty("password", u.token);
        out.add("profile", profile(u));
        return out;
    }

    private JsonObject profile(User u) {
        JsonObject p = new JsonObject();
        p.addProperty("name", u.name);
        p.addProperty("avatar", base + "/avatar/" + u.username + ".png");
        return p;
    }

    private User auth(String username, String token) {
        User u = username == null ? null : users.get(username);
        if (u == null || token == null || !u.token.equals(token))
            throw new ApiException(401, "wrong username or token");
        return u;
    }

    // ---- songs ----

    /** /api/get_updated_songs: songs edited strictly after the given yyyy-MM-dd date. */
    synchronized JsonArray updatedSongs(String lastUpdated) {
        LocalDate since;
        try {
            since = LocalDate.parse(lastUpdated);
        } catch (DateTimeParseException e) {
            throw new ApiException(400, "last_updated must be yyyy-MM-dd");
        }
        JsonArray out = new JsonArray();
        for (Song s : songs.values())
            if (s.edited != null && s.edited.isAfter(since))
                out.add(songJson(s));
        return out;
    }

    /** /api/song_from_v2: paths of every part newer than the given version, oldest first. */
    synchronized JsonArray partPaths(int fromVersion) {
        JsonArray out = new JsonArray();
        for (int ver : partVersions())
            if (ver > fromVersion)
                out.add("/api/song_part/" + ver);
        return out;
    }

    /** GET /api/song_part/N: {ver, data:[song]}. */
    synchronized JsonObject part(int ver) {
        if (ver < 2 || !partVersions().contains(ver))
            throw new ApiException(404, "no song part " + ver);
        JsonArray data = new JsonArray();
        for (Song s : songs.values())
            if (s.part == ver)
                data.add(songJson(s));
        JsonObject out = new JsonObject();
        out.addProperty("ver", ver);
        out.add("data", data);
        return out;
    }

    private Set<Integer> partVersions() {
        Set<Integer> vers = new TreeSet<>();
        for (Song s : songs.values())
            if (s.part > 1)
                vers.add(s.part);
        return vers;
    }

    private JsonObject songJson(Song s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(s.id));
        o.addProperty("_title", s.title);
        o.addProperty("_lyric", Lyrics.encode(s.lyric));
        o.addProperty("default_rhythm", String.valueOf(s.rhythmId));
        JsonArray g = new JsonArray();
        for (int id : s.genreIds)
            g.add(named(id, genres.get(id)));
        o.add("genres", g);
        JsonArray a = new JsonArray();
        for (int id : s.authorIds)
            a.add(named(id, artists.get(id)));
        o.add("authors", a);
        JsonArray performs = new JsonArray();
        for (Perform p : s.performs) {
            JsonObject po = new JsonObject();
            po.addProperty("id", String.valueOf(p.id));
            po.addProperty("key", p.key);
            po.addProperty("link", p.videoId == null ? null : base + "/watch?v=" + p.videoId);
            JsonArray singers = new JsonArray();
            for (int id : p.singerIds)
                singers.add(named(id, artists.get(id)));
            po.add("singers", singers);
            performs.add(po);
        }
        o.add("performs", performs);
        return o;
    }

    private static JsonObject named(int id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(id));
        o.addProperty("name", name);
        return o;
    }

    private Song song(int id) {
        Song s = songs.get(id);
        if (s == null)
            throw new ApiException(404, "unknown song " + id);
        return s;
    }

    /** /api/get_song_detail: {rhythm:{rhythm_code, rhythm_name}, rating: JSON text or null}. */
    synchronized JsonObject songDetail(int songId) {
        Song s = song(songId);
        String[] r = rhythms.get(s.rhythmId);
        JsonObject rhythm = new JsonObject();
        rhythm.addProperty("rhythm_code", r[0]);
        rhythm.addProperty("rhythm_name", r[1]);
        JsonObject out = new JsonObject();
        out.add("rhythm", rhythm);
        out.add("rating", votesText(s.stars, s.total));
        return out;
    }

    /**
     * /api/rate_contribute: a score of 1..5 for the song (contributor null or empty) or for that
     * contributor's version of it. The stored stars become the rounded average, the total grows by 1.
     */
    synchronized JsonObject rate(String username, String token, int songId, int score, String contributor) {
        auth(username, token);
        Song s = song(songId);
        if (score < 1 || score > 5)
            throw new ApiException(400, "score must be 1..5");
        if (contributor == null || contributor.isEmpty()) {
            s.stars = average(s.stars, s.total, score);
            s.total++;
        } else {
            Contribution c = null;
            for (Contribution x : contributions)
                if (x.songId == songId && x.username.equals(contributor))
                    c = x;
            if (c == null)
                throw new ApiException(404, "no version of song " + songId + " by " + contributor);
            c.stars = average(c.stars, c.total, score);
            c.total++;
        }
        JsonObject out = new JsonObject();
        out.addProperty("ok", true);
        return out;
    }

    private static int average(Integer stars, int total, int score) {
        if (stars == null || total == 0)
            return score;
        return (int) Math.round((stars * (double) total + score) / (total + 1));
    }

    private static JsonElement votesText(Integer stars, int total) {
        if (stars == null)
            return JsonNull.INSTANCE;
        JsonObject v = new JsonObject();
        v.addProperty("stars", stars);
        v.addProperty("total", total);
        return new com.google.gson.JsonPrimitive(v.toString());
    }

    /** /api/song_contribs_v3: the song's contributed versions. */
    synchronized JsonArray contributions(int songId) {
        song(songId);
        JsonArray out = new JsonArray();
        for (Contribution c : contributions) {
            if (c.songId != songId)
                continue;
            User author = users.get(c.username);
            JsonObject o = new JsonObject();
            o.addProperty("id", c.id);
            o.addProperty("lyric", Lyrics.encode(c.lyric));
            o.addProperty("edit_summary", c.summary);
            JsonArray chords = new JsonArray();
            for (String name : Lyrics.chords(c.lyric))
                chords.add(name);
            o.addProperty("chords", chords.toString());
            o.add("_votes", votesText(c.stars, c.total));
            o.addProperty("username", c.username);
            o.addProperty("full_name", author == null ? "" : author.name);
            out.add(o);
        }
        return out;
    }

    // ---- favourites and playlists ----

    /** /api/put_favorite_v3: applies added then removed ids, answers every favourite id. */
    synchronized JsonArray putFavorites(String username, String token, JsonElement added, JsonElement removed) {
        User u = auth(username, token);
        List<Integer> add = ids(added, "added");
        List<Integer> remove = ids(removed, "removed");
        u.favorites.addAll(add);
        u.favorites.removeAll(remove);
        JsonArray out = new JsonArray();
        for (int id : u.favorites)
            out.add(id);
        return out;
    }

    /**
     * /api/put_playlists: merges the client's playlists into the user's. An id the user owns is
     * renamed, gets its removed songs taken out and its songs added, or is deleted when delete_date
     * is set; any other id is a new playlist and gets a server id. Answers all the user's playlists.
     */
    synchronized JsonArray putPlaylists(String username, String token, JsonElement localPlaylists) {
        User u = auth(username, token);
        JsonArray incoming = parseArray(localPlaylists, "local_playlists");
        // Everything is checked before anything changes, so a bad entry changes nothing.
        List<Object[]> parsed = new ArrayList<>();
        for (JsonElement e : incoming) {
            if (!e.isJsonObject())
                throw new ApiException(400, "local_playlists entries must be objects");
            JsonObject o = e.getAsJsonObject();
            try {
                int id = o.get("playlist_id").getAsInt();
                String name = o.get("name").getAsString().trim();
                if (name.isEmpty())
                    throw new ApiException(400, "playlist name is empty");
                String description = isNull(o.get("description")) ? "" : o.get("description").getAsString();
                boolean deleted = !isNull(o.get("delete_date"));
                List<Integer> songIds = ids(o.get("song_ids"), "song_ids");
                List<Integer> deleteSongIds = ids(o.get("delete_song_ids"), "delete_song_ids");
                parsed.add(new Object[]{id, name, description, deleted, songIds, deleteSongIds});
            } catch (NullPointerException | UnsupportedOperationException | IllegalStateException
                     | NumberFormatException ex) {
                throw new ApiException(400, "bad playlist entry: " + o);
            }
        }
        for (Object[] p : parsed) {
            Playlist existing = playlists.get((Integer) p[0]);
            if (existing != null && !existing.owner.equals(u.username))
                existing = null;
            if ((Boolean) p[3]) {
                if (existing != null)
                    playlists.remove(existing.id);
                continue;
            }
            @SuppressWarnings("unchecked") List<Integer> songIds = (List<Integer>) p[4];
            @SuppressWarnings("unchecked") List<Integer> deleteSongIds = (List<Integer>) p[5];
            if (existing == null) {
                existing = new Playlist();
                existing.id = nextPlaylistId++;
                existing.owner = u.username;
                playlists.put(existing.id, existing);
            } else {
                existing.songIds.removeAll(deleteSongIds);
            }
            existing.name = (String) p[1];
            existing.description = (String) p[2];
            existing.songIds.addAll(songIds);
        }
        return playlists(u.username);
    }

    /**
     * /api/get_home_page_playlists: the built-in lists (negative ids, null description: the app
     * shows bundled images for them), worked out from the catalogue, then the staff picks, each
     * with its cover image URL as description.
     */
    synchronized JsonArray homePagePlaylists() {
        JsonArray out = new JsonArray();
        out.add(builtInJson(-4, "Bài hát mới", newestSongIds(5)));
        out.add(builtInJson(-2, "Hot trong tháng", bestRatedSongIds(5)));
        // No vote dates are kept, so the week's list is the head of the month's.
        out.add(builtInJson(-1, "Hot trong tuần", bestRatedSongIds(3)));
        out.add(builtInJson(-3, "Nhạc bất hủ", evergreenSongIds));
        for (Playlist p : staffPicks)
            out.add(playlistJson(p));
        return out;
    }

    /** The songs of the latest catalogue parts, newest (highest part, then highest id) first. */
    private List<Integer> newestSongIds(int limit) {
        List<Song> all = new ArrayList<>(songs.values());
        all.sort((a, b) -> a.part != b.part ? b.part - a.part : b.id - a.id);
        List<Integer> out = new ArrayList<>();
        for (Song s : all.subList(0, Math.min(limit, all.size())))
            out.add(s.id);
        return out;
    }

    /** Rated songs by stars, then number of votes, best first. */
    private List<Integer> bestRatedSongIds(int limit) {
        List<Song> rated = new ArrayList<>();
        for (Song s : songs.values())
            if (s.stars != null)
                rated.add(s);
        rated.sort((a, b) -> !a.stars.equals(b.stars) ? b.stars - a.stars : b.total - a.total);
        List<Integer> out = new ArrayList<>();
        for (Song s : rated.subList(0, Math.min(limit, rated.size())))
            out.add(s.id);
        return out;
    }

    private static JsonObject builtInJson(int id, String name, List<Integer> songIds) {
        JsonObject o = new JsonObject();
        o.addProperty("playlist_id", id);
        o.addProperty("name", name);
        o.add("description", JsonNull.INSTANCE);
        JsonArray ids = new JsonArray();
        for (int songId : songIds)
            ids.add(songId);
        o.add("song_ids", ids);
        return o;
    }

    private JsonObject playlistJson(Playlist p) {
        JsonObject o = new JsonObject();
        o.addProperty("playlist_id", p.id);
        o.addProperty("name", p.name);
        o.addProperty("description", p.description == null ? base + "/cover/" + p.id + ".png" : p.description);
        JsonArray ids = new JsonArray();
        for (int id : p.songIds)
            ids.add(id);
        o.add("song_ids", ids);
        return o;
    }

    /** JSON text sent inside a string field, or the JSON value itself. */
    private static JsonArray parseArray(JsonElement e, String field) {
        if (isNull(e))
            throw new ApiException(400, field + " is missing");
        try {
            JsonElement v = e.isJsonPrimitive() ? JsonParser.parseString(e.getAsString()) : e;
            if (!v.isJsonArray())
                throw new ApiException(400, field + " must be a JSON array");
            return v.getAsJsonArray();
        } catch (com.google.gson.JsonParseException ex) {
            throw new ApiException(400, field + " is not valid JSON");
        }
    }

    /** Integer ids of a JSON array (or JSON text of one); absent means none. */
    private static List<Integer> ids(JsonElement e, String field) {
        if (isNull(e))
            return Collections.emptyList();
        List<Integer> out = new ArrayList<>();
        for (JsonElement x : parseArray(e, field)) {
            try {
                out.add(x.getAsInt());
            } catch (RuntimeException ex) {
                throw new ApiException(400, field + " holds a non-numeric id: " + x);
            }
        }
        return out;
    }

    static boolean isNull(JsonElement e) {
        return e == null || e.isJsonNull();
    }

    // ---- feedback and videos ----

    synchronized void addFeedback(String content, String email) {
        if (content == null || content.trim().isEmpty())
            throw new ApiException(400, "feedback content is empty");
        feedback.add(new Feedback(content, email));
    }

    /** Videos whose title holds any word of the query (case and accent blind), best match first. */
    synchronized JsonObject searchVideos(String query) {
        Set<String> wanted = new LinkedHashSet<>(Lyrics.words(query));
        List<Video> hits = new ArrayList<>();
        Map<Video, Integer> score = new LinkedHashMap<>();
        for (Video v : videos) {
            Set<String> titleWords = new LinkedHashSet<>(Lyrics.words(v.title));
            int n = 0;
            for (String w : wanted)
                if (titleWords.contains(w))
                    n++;
            if (n > 0) {
                hits.add(v);
                score.put(v, n);
            }
        }
        hits.sort((a, b) -> score.get(b) - score.get(a)); // stable: list order among equals
        JsonArray items = new JsonArray();
        for (Video v : hits) {
            JsonObject o = new JsonObject();
            o.addProperty("id", v.id);
            o.addProperty("title", v.title);
            o.addProperty("description", v.description);
            o.addProperty("channel", v.channel);
            o.addProperty("thumbnail", base + "/thumb/" + v.id + ".png");
            items.add(o);
        }
        JsonObject out = new JsonObject();
        out.add("items", items);
        return out;
    }

    synchronized Video video(String id) {
        for (Video v : videos)
            if (v.id.equals(id))
                return v;
        return null;
    }

    synchronized Song findSong(int id) {
        return songs.get(id);
    }

    synchronized List<Contribution> contributionsOf(int songId) {
        List<Contribution> out = new ArrayList<>();
        for (Contribution c : contributions)
            if (c.songId == songId)
                out.add(c);
        return out;
    }

    // ---- for tests ----

    /** Feedback received so far, oldest first. */
    public synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The user's favourite song ids, or null for an unknown user. */
    public synchronized Set<Integer> favorites(String username) {
        User u = users.get(username);
        return u == null ? null : new TreeSet<>(u.favorites);
    }

    /** The user's playlists in the put_playlists answer shape. */
    public synchronized JsonArray playlists(String username) {
        JsonArray out = new JsonArray();
        for (Playlist p : playlists.values())
            if (p.owner.equals(username))
                out.add(playlistJson(p));
        return out;
    }

    /** {stars, total} of a song's stored rating, or null when unrated or unknown. */
    public synchronized int[] rating(int songId) {
        Song s = songs.get(songId);
        return s == null || s.stars == null ? null : new int[]{s.stars, s.total};
    }

    /** The token the app holds as User.password for this account, or null. */
    public synchronized String token(String username) {
        User u = users.get(username);
        return u == null ? null : u.token;
    }

    // ---- helpers ----

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b)
            sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
