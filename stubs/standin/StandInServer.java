/*
 * Stand-in for the servers the app talks to and that can't be had here: the app's own server
 * (the JSON "client" actions, rank pages, notice, ad and chat pages, beethove.json), the Kuwo,
 * Xiami and Duomi music services, the search-suggestion service, lyric files, cover images and
 * the songs' audio. It is an HTTP proxy on 127.0.0.1: with the JVM's http.proxyHost and
 * http.proxyPort pointing at it, it answers each request by its host and path, from the
 * catalogue in catalog.json beside this file.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Answers the app's HTTP traffic from one local catalogue. handle routes each request by method,
 * path suffix and host to a builder that renders the same songs, albums and artists in each
 * service's JSON shape. Covers, lyrics and audio are generated rather than stored. Device state
 * from the POST actions is kept only in memory, so it lasts only as long as this server runs.
 */
public final class StandInServer {
    /** The server's settings from the catalogue; a test or a start may change them. */
    public final JSONObject settings;
    private final JSONObject catalog;
    private final HttpServer server;
    private final Map<String, Device> devices = new HashMap<String, Device>();

    /** What the app's server knows of one device, keyed by its id ("i"). */
    private static final class Device {
        String code;
        int friends;
        String invitedBy;
        int days;
        LocalDate lastReward;
    }

    private StandInServer(int port) throws IOException, JSONException {
        catalog = new JSONObject(new String(Files.readAllBytes(new File("stubs/standin/catalog.json").toPath()),
                StandardCharsets.UTF_8));
        settings = catalog.getJSONObject("settings");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on the port (0 for any free one) and points the JVM's HTTP proxy setting at it. */
    public static StandInServer start(int port) throws IOException, JSONException {
        StandInServer standIn = new StandInServer(port);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(standIn.getPort()));
        return standIn;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Stops answering; the proxy setting stays, so requests fail here rather than go out. */
    public void stop() {
        server.stop(0);
    }

    /** The catalogue's songs, for a host (a test) that registers their audio with its player. */
    public JSONArray songs() throws JSONException {
        return catalog.getJSONArray("songs");
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").split(":")[0];
        String path = uri.getRawPath().trim();
        Map<String, String> query = parseQuery(uri.getRawQuery());
        byte[] body;
        String type = "application/json; charset=UTF-8";
        try {
            if (exchange.getRequestMethod().equals("POST")) {
                body = utf8(client(new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))));
            } else if (path.endsWith(".lrc")) {
                type = "text/plain; charset=GBK";
                body = lyrics(baseName(path)).getBytes("GBK");
            } else if (path.endsWith(".png") || host.equals("photo.cdn.duomi.com")) {
                type = "image/png";
                body = cover(path + query.get("url"));
            } else if (path.endsWith(".mp3") || path.equals("/third-ajaxthird-play")) {
                // Every .mp3 address and every play request gets the same one second of silent
                // WAV, whatever song was asked for, and it is labelled audio/wav rather than as
                // the MP3 the address names.
                type = "audio/wav";
                body = audio();
            } else if (path.endsWith(".html")) {
                type = "text/html; charset=UTF-8";
                body = utf8(page(path));
            } else if (host.equals("api.bing.com")) {
                body = utf8(suggestions(query.get("query")));
            } else if (host.endsWith("kuwo.cn")) {
                type = "text/plain; charset=UTF-8";
                body = utf8(kuwo(host, query));
            } else if (host.equals("api.xiami.com")) {
                body = utf8(xiami(path, query));
            } else if (host.equals("v5.pc.duomi.com")) {
                body = utf8(duomi(path, query));
            } else if (path.startsWith("/rank/") || path.equals("/beethove.json")) {
                body = utf8(rank(path));
            } else {
                body = null;
            }
        } catch (Exception e) {
            body = null;
        }
        if (body == null) {
            // Unrouted requests, and any request whose handler throws (such as an id missing from
            // the catalogue or an absent query parameter), get an empty 404 with no error body.
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    // ---- the catalogue ----

    private JSONObject find(String list, String id) throws JSONException {
        JSONArray items = catalog.getJSONArray(list);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("id").equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private JSONObject albumOf(JSONObject song) throws JSONException {
        return find("albums", song.getString("album"));
    }

    private JSONObject artistOf(JSONObject album) throws JSONException {
        return find("artists", album.getString("artist"));
    }

    private static boolean matches(String keyword, String... texts) {
        for (String text : texts) {
            if (text.toLowerCase().contains(keyword.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> searchSongs(String keyword) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray songs = songs();
        for (int i = 0; i < songs.length(); i++) {
            JSONObject song = songs.getJSONObject(i);
            JSONObject album = albumOf(song);
            if (matches(keyword, song.getString("name"), album.getString("name"), artistOf(album).getString("name"))) {
                found.add(song);
            }
        }
        return found;
    }

    private List<JSONObject> searchAlbums(String keyword) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray albums = catalog.getJSONArray("albums");
        for (int i = 0; i < albums.length(); i++) {
            JSONObject album = albums.getJSONObject(i);
            if (matches(keyword, album.getString("name"), artistOf(album).getString("name"))) {
                found.add(album);
            }
        }
        return found;
    }

    private List<JSONObject> songsOfAlbum(String albumId) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray songs = songs();
        for (int i = 0; i < songs.length(); i++) {
            if (songs.getJSONObject(i).getString("album").equals(albumId)) {
                found.add(songs.getJSONObject(i));
            }
        }
        return found;
    }

    // ---- Kuwo: search.kuwo.cn, antiserver.kuwo.cn, player.kuwo.cn ----

    private String kuwo(String host, Map<String, String> q) throws JSONException {
        if (host.equals("antiserver.kuwo.cn")) {
            return "http://sycdn.kuwo.cn/resource/" + q.get("rid").replace("MUSIC_", "") + ".mp3";
        }
        if (host.equals("player.kuwo.cn")) {
            JSONObject album = albumOf(find("songs", q.get("rid").replace("MUSIC_", "")));
            // Always answers with the same fixed "0,flag," prefix, followed by a cover address
            // built from the song's album id.
            return "0,flag," + "http://img4.sycdn.kuwo.cn/star/albumcover/100/" + album.getString("id") + ".png";
        }
        JSONObject reply = new JSONObject();
        if ("albuminfo".equals(q.get("stype"))) {
            JSONObject album = find("albums", q.get("albumid"));
            kuwoAlbum(reply, album);
            JSONArray list = new JSONArray();
            for (JSONObject song : songsOfAlbum(album.getString("id"))) {
                list.put(new JSONObject().put("id", song.getString("id")).put("name", song.getString("name"))
                        .put("artist", artistOf(album).getString("name")));
            }
            return reply.put("musiclist", list).toString();
        }
        JSONArray list = new JSONArray();
        if ("album".equals(q.get("ft"))) {
            for (JSONObject album : searchAlbums(q.get("all"))) {
                list.put(kuwoAlbum(new JSONObject(), album));
            }
            return reply.put("albumlist", list).toString();
        }
        for (JSONObject song : searchSongs(q.get("all"))) {
            JSONObject album = albumOf(song);
            list.put(new JSONObject().put("MUSICRID", "MUSIC_" + song.getString("id")).put("SONGNAME", song.getString("name"))
                    .put("ALBUMID", album.getString("id")).put("ALBUM", album.getString("name"))
                    .put("ARTIST", artistOf(album).getString("name")));
        }
        return reply.put("abslist", list).toString();
    }

    private JSONObject kuwoAlbum(JSONObject into, JSONObject album) throws JSONException {
        return into.put("albumid", album.getString("id")).put("name", album.getString("name"))
                .put("artist", artistOf(album).getString("name")).put("pic", "120/" + album.getString("id") + ".png");
    }

    // ---- Xiami: api.xiami.com/app/android/... ----

    private static String xiamiLogo(JSONObject album) throws JSONException {
        return "http://img.xiami.net/images/album/" + album.getString("id") + "_1.png";
    }

    private String xiami(String path, Map<String, String> q) throws JSONException {
        JSONObject reply = new JSONObject().put("status", "ok");
        if (path.endsWith("/song")) {
            JSONObject song = find("songs", q.get("id"));
            JSONObject album = albumOf(song);
            return reply.put("song", new JSONObject().put("song_id", song.getString("id")).put("song_name", song.getString("name"))
                    .put("album_id", album.getString("id")).put("album_name", album.getString("name"))
                    .put("artist_name", artistOf(album).getString("name"))
                    .put("song_lrc", "http://img.xiami.net/lyric/" + song.getString("id") + ".lrc")
                    .put("song_logo", xiamiLogo(album))
                    .put("song_location", "http://m.xiami.net/song/" + song.getString("id") + ".mp3")).toString();
        }
        if (path.endsWith("/album")) {
            JSONObject album = find("albums", q.get("id"));
            JSONArray songs = new JSONArray();
            for (JSONObject song : songsOfAlbum(album.getString("id"))) {
                songs.put(new JSONObject().put("song_id", song.getString("id")).put("name", song.getString("name"))
                        .put("title", album.getString("name")).put("artist_name", artistOf(album).getString("name"))
                        .put("album_logo", xiamiLogo(album)));
            }
            return reply.put("album", new JSONObject().put("album_id", album.getString("id")).put("title", album.getString("name"))
                    .put("artist_name", artistOf(album).getString("name")).put("album_logo", xiamiLogo(album))
                    .put("songs", songs)).toString();
        }
        JSONArray data = new JSONArray();
        if ("albums".equals(q.get("type"))) {
            for (JSONObject album : searchAlbums(q.get("key"))) {
                data.put(new JSONObject().put("id", album.getString("id")).put("name", album.getString("name"))
                        .put("artist_name", artistOf(album).getString("name")).put("logo", xiamiLogo(album)));
            }
        } else {
            for (JSONObject song : searchSongs(q.get("key"))) {
                JSONObject album = albumOf(song);
                data.put(new JSONObject().put("id", song.getString("id")).put("name", song.getString("name"))
                        .put("album_id", album.getString("id")).put("album_name", album.getString("name"))
                        .put("artist_name", artistOf(album).getString("name")).put("logo", xiamiLogo(album)));
            }
        }
        return reply.put("data", data).toString();
    }

    // ---- Duomi: v5.pc.duomi.com ----

    private JSONObject duomiTrack(JSONObject song) throws JSONException {
        JSONObject album = albumOf(song);
        JSONObject artist = artistOf(album);
        return new JSONObject().put("id", song.getString("id")).put("title", song.getString("name"))
                .put("album", new JSONObject().put("id", album.getString("id")).put("name", album.getString("name"))
                        .put("cover", "cover/" + album.getString("id") + ".png"))
                .put("artists", new JSONArray().put(new JSONObject().put("id", artist.getString("id")).put("name", artist.getString("name"))));
    }

    private JSONObject duomiAlbum(JSONObject album) throws JSONException {
        return new JSONObject().put("id", album.getString("id")).put("name", album.getString("name"))
                .put("artists", new JSONArray().put(new JSONObject().put("name", artistOf(album).getString("name"))))
                .put("cover", "cover/" + album.getString("id") + ".png");
    }

    private String duomi(String path, Map<String, String> q) throws JSONException {
        if (path.endsWith("searchall")) {
            JSONArray tracks = new JSONArray();
            for (JSONObject song : searchSongs(q.get("kw"))) {
                tracks.put(duomiTrack(song));
            }
            JSONArray albums = new JSONArray();
            for (JSONObject album : searchAlbums(q.get("kw"))) {
                albums.put(duomiAlbum(album));
            }
            return new JSONObject().put("tracks", tracks).put("albums", albums).toString();
        }
        if (path.endsWith("searchsinger")) {
            JSONArray artists = new JSONArray();
            JSONArray all = catalog.getJSONArray("artists");
            for (int i = 0; i < all.length(); i++) {
                JSONObject artist = all.getJSONObject(i);
                if (matches(q.get("kw"), artist.getString("name"))) {
                    int albums = 0, tracks = 0;
                    JSONArray allAlbums = catalog.getJSONArray("albums");
                    for (int j = 0; j < allAlbums.length(); j++) {
                        if (allAlbums.getJSONObject(j).getString("artist").equals(artist.getString("id"))) {
                            albums++;
                            tracks += songsOfAlbum(allAlbums.getJSONObject(j).getString("id")).size();
                        }
                    }
                    artists.put(new JSONObject().put("id", artist.getString("id")).put("name", artist.getString("name"))
                            .put("portrait", "http://img.kxting.cn/portrait/" + artist.getString("id") + ".png")
                            .put("num_albums", albums).put("num_tracks", tracks));
                }
            }
            return new JSONObject().put("artists", artists).toString();
        }
        if (path.endsWith("singer-albums")) {
            JSONArray albums = new JSONArray();
            JSONArray all = catalog.getJSONArray("albums");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("artist").equals(q.get("id"))) {
                    albums.put(duomiAlbum(all.getJSONObject(i)));
                }
            }
            return new JSONObject().put("albums", albums).toString();
        }
        JSONObject album = find("albums", q.get("id"));
        JSONArray tracks = new JSONArray();
        for (JSONObject song : songsOfAlbum(album.getString("id"))) {
            tracks.put(duomiTrack(song));
        }
        return duomiAlbum(album).put("tracks", tracks).toString();
    }

    // ---- the app's server: ranks, charts, suggestions ----

    /** Song ids as the current source names them: Kuwo's carry "MUSIC_". */
    private static String sourceId(String ds, String id) {
        return ds.equals("kw") ? "MUSIC_" + id : id;
    }

    private String rank(String path) throws JSONException {
        String[] parts = path.substring(1, path.length() - ".json".length()).split("/");
        JSONObject charts = catalog.getJSONObject("charts");
        if (parts.length == 1) {
            return rankSongsAndAlbums("dm", latest(charts.getJSONObject("itunes")));
        }
        String ds = parts[1];
        boolean itunes = parts[2].equals("itunes");
        JSONObject chart = charts.getJSONObject(parts[2]);
        if (itunes ? parts.length == 4 : parts.length == 3) {
            JSONArray dates = new JSONArray();
            for (String date : sortedDates(chart)) {
                dates.put(new JSONObject().put("date", date).put("url", (itunes ? "" : parts[2] + "/") + date + ".json"));
            }
            return new JSONObject().put("base", "http://203.0.113.10:8095/rank/" + ds + "/").put("data", dates).toString();
        }
        String date = parts[parts.length - 1];
        // Both "last" and "now" resolve to the chart's latest date, found by sorting the date keys
        // as strings; other dates must be keys of the chart, or getJSONArray throws and the
        // request ends as a 404.
        JSONArray ids = date.equals("last") || date.equals("now") ? latest(chart) : chart.getJSONArray(date);
        if (itunes) {
            return rankSongsAndAlbums(ds, ids);
        }
        JSONArray songs = new JSONArray();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject song = find("songs", ids.getString(i));
            JSONObject album = albumOf(song);
            songs.put(new JSONObject().put("id", sourceId(ds, song.getString("id"))).put("name", song.getString("name"))
                    .put("artist_name", artistOf(album).getString("name")).put("logo", logo(album)));
        }
        return songs.toString();
    }

    private static List<String> sortedDates(JSONObject chart) {
        List<String> dates = new ArrayList<String>();
        for (java.util.Iterator<String> it = chart.keys(); it.hasNext();) {
            dates.add(it.next());
        }
        java.util.Collections.sort(dates);
        return dates;
    }

    /** The songs of a chart's latest date. */
    private static JSONArray latest(JSONObject chart) throws JSONException {
        List<String> dates = sortedDates(chart);
        return chart.getJSONArray(dates.get(dates.size() - 1));
    }

    private static String logo(JSONObject album) throws JSONException {
        return "http://img.kxting.cn/cover/" + album.getString("id") + ".png";
    }

    private String rankSongsAndAlbums(String ds, JSONArray ids) throws JSONException {
        JSONArray songs = new JSONArray();
        JSONArray albums = new JSONArray();
        List<String> albumIds = new ArrayList<String>();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject song = find("songs", ids.getString(i));
            JSONObject album = albumOf(song);
            songs.put(new JSONObject().put("id", sourceId(ds, song.getString("id"))).put("album", album.getString("id"))
                    .put("name", song.getString("name")).put("album_name", album.getString("name"))
                    .put("artist_name", artistOf(album).getString("name")).put("logo", logo(album)));
            if (!albumIds.contains(album.getString("id"))) {
                albumIds.add(album.getString("id"));
                albums.put(new JSONObject().put("id", album.getString("id")).put("name", album.getString("name"))
                        .put("artist_name", artistOf(album).getString("name")).put("logo", logo(album)));
            }
        }
        return new JSONObject().put("songs", songs).put("albums", albums).toString();
    }

    /** Names in the catalogue that start with what was typed. */
    private String suggestions(String typed) throws JSONException {
        JSONArray names = new JSONArray();
        for (String list : new String[] { "songs", "albums", "artists" }) {
            JSONArray items = catalog.getJSONArray(list);
            for (int i = 0; i < items.length(); i++) {
                String name = items.getJSONObject(i).getString("name");
                if (typed.length() > 0 && name.toLowerCase().startsWith(typed.toLowerCase())) {
                    names.put(name);
                }
            }
        }
        // Returns [typed, [names]], matching by prefix only and case-insensitively across songs,
        // albums and artists. For example, "be" can list a song and an album both starting "Be";
        // an empty query matches nothing.
        return new JSONArray().put(typed).put(names).toString();
    }

    // ---- the app's server: POST /client actions ----

    private Device device(String id) {
        Device device = devices.get(id);
        if (device == null) {
            device = new Device();
            // Codes are handed out in order of first sight: the first device seen is M1001, the
            // second M1002. They are lost when this server is rebuilt, so invites from an earlier
            // run cannot be redeemed.
            device.code = "M" + (1001 + devices.size());
            devices.put(id, device);
        }
        return device;
    }

    private int limit(Device device) throws JSONException {
        int base = settings.getInt("limitation");
        // A limitation of -1 passes through unchanged; otherwise each invited friend adds 5. For
        // example, a base of 20 with 2 friends gives 30.
        return base == -1 ? -1 : base + 5 * device.friends;
    }

    private synchronized String client(JSONObject request) throws JSONException {
        String action = request.getString("a");
        Device device = device(request.optString("i"));
        JSONObject d = new JSONObject();
        JSONObject reply = new JSONObject().put("c", 0).put("d", d);
        if (action.equals("user/login")) {
            d.put("code", device.code).put("friends", device.friends).put("limitation", limit(device));
            reply.put("s", new JSONObject().put("and_play_enble_pack", settings.getString("and_play_enble_pack"))
                    .put("play_enable", settings.getInt("play_enable")).put("society", settings.getInt("society"))
                    .put("source", settings.getInt("source")).put("mchat", settings.getString("mchat"))
                    .put("ad_type", settings.getInt("ad_type")));
        } else if (action.equals("invite")) {
            String code = request.get("r") instanceof JSONObject ? request.getJSONObject("r").optString("code") : "";
            Device owner = null;
            for (Device other : devices.values()) {
                if (other.code.equals(code)) {
                    owner = other;
                }
            }
            if (code.length() == 0) {
                d.put("status", -10002);
            } else if (owner == null) {
                d.put("status", -10003);
            } else if (owner == device) {
                d.put("status", -10004);
            } else if (device.invitedBy != null) {
                d.put("status", -10001);
            } else {
                device.invitedBy = code;
                owner.friends++;
                d.put("status", 0);
            }
        } else if (action.equals("login/rewards")) {
            LocalDate today = LocalDate.now();
            int first = 0;
            if (!today.equals(device.lastReward)) {
                // Uses the JVM's local date. A claim the day after the last one extends the
                // streak; any gap, or a first claim, resets it to 1. A second claim on the same
                // day leaves the streak as it is and reports first as 0.
                device.days = today.minusDays(1).equals(device.lastReward) ? device.days + 1 : 1;
                device.lastReward = today;
                first = 1;
            }
            d.put("number", device.days).put("days", device.days).put("limit", limit(device)).put("first", first)
                    .put("time", today.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        } else if (action.equals("collection")) {
            d.put("status", 0);
        } else if (action.equals("local")) {
            d.put("status", 0).put("time", settings.getJSONArray("push_times"));
        } else if (action.equals("notice")) {
            d.put("msg", Base64.getEncoder().encodeToString(utf8(settings.getString("notice"))));
        } else if (action.equals("version")) {
            d.put("newforce", settings.getInt("newforce")).put("version", settings.getString("version"))
                    .put("url", settings.getString("url")).put("desc", settings.getString("desc"));
        } else {
            reply.put("c", -1);
            d.put("error_string", "unknown action " + action);
        }
        return reply.toString();
    }

    // ---- files: lyrics, pages, covers, audio ----

    /** An LRC file made from the song's lines, spread over its duration. */
    private String lyrics(String songId) throws JSONException {
        JSONObject song = find("songs", songId.replace("MUSIC_", ""));
        JSONArray lines = song.getJSONArray("lyrics");
        JSONObject album = albumOf(song);
        StringBuilder lrc = new StringBuilder().append("[ti:").append(song.getString("name")).append("]\n")
                .append("[ar:").append(artistOf(album).getString("name")).append("]\n")
                .append("[al:").append(album.getString("name")).append("]\n");
        // Lines are spaced evenly rather than by real timing. For example, a 200000 ms song with 3
        // lines gives a step of 50000, so the lines are stamped [00:50.00], [01:40.00] and
        // [02:30.00].
        int step = song.getInt("duration") / (lines.length() + 1);
        for (int i = 0; i < lines.length(); i++) {
            int ms = step * (i + 1);
            lrc.append(String.format("[%02d:%02d.%02d]", ms / 60000, ms / 1000 % 60, ms / 10 % 100))
                    .append(lines.getString(i)).append('\n');
        }
        return lrc.toString();
    }

    private String page(String path) throws JSONException {
        String text = path.startsWith("/notice/") ? settings.getString("notice") : baseName(path);
        return "<html><body><p>" + text + "</p></body></html>";
    }

    /** A small square placeholder, its colour taken from the address. */
    private static byte[] cover(String address) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        // Draws a flat colour instead of real artwork, with the hue taken from the address hash.
        // The same address therefore always gets the same colour, and different covers usually
        // differ.
        Color color = Color.getHSBColor((address.hashCode() * 37 & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** One second of silence as 8 kHz 8-bit mono WAV. */
    private static byte[] audio() {
        int samples = 8000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples, 4);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);
        writeInt(out, 1, 2);
        writeInt(out, 8000, 4);
        writeInt(out, 8000, 4);
        writeInt(out, 1, 2);
        writeInt(out, 8, 2);
        writeAscii(out, "data");
        writeInt(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write(128);
        }
        return out.toByteArray();
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        out.write(text.getBytes(StandardCharsets.US_ASCII), 0, text.length());
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i) & 0xff);
        }
    }

    // ---- helpers ----

    private static String baseName(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8").trim());
                }
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
