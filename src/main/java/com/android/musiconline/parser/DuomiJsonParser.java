/*
 * Turns JSON responses from one music source into the app's Album, SongInfo and Track models, with
 * one static method per response shape. Each method builds its result while walking the JSON. On
 * any JSONException it prints the trace and returns null instead of a partial result; causes
 * include bad syntax, a missing required key, a wrong type, or an empty artists array read at
 * index 0. Track entries get an album cover routed through a scaling image proxy and a lyric URL
 * derived from the song id, while album list entries keep the raw cover value.
 */
package com.android.musiconline.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.musiconline.model.Album;
import com.android.musiconline.model.SongInfo;
import com.android.musiconline.model.Track;

public final class DuomiJsonParser {

    /**
     * Expects a top-level object with a required "tracks" array; an empty array yields an empty
     * list, not null. Each entry must have "id" and "title", while album and artist data are
     * optional.
     */
    public static ArrayList parseTracks(String jsonString) {
        ArrayList itemsList = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray tracks = jsonObject.getJSONArray("tracks");

            int count = tracks.length();
            for (int i = 0; i < count; i++) {
                SongInfo item = new SongInfo();
                JSONObject track = tracks.getJSONObject(i);
                item.setSongId(track.getString("id"));
                item.setSongName(track.getString("title"));
                // A key whose value is JSON null prints as "null", so such a value is skipped
                // here. A string value "null" is skipped too.
                if (track.has("album") && !track.get("album").toString().equals("null")) {
                    item.setAlbumId(track.getJSONObject("album").getString("id"));
                    item.setAlbumName(track.getJSONObject("album").getString("name"));
                    // The album's "cover" value fills the single %s placeholder of the proxy URL;
                    // the other query parameters are fixed.
                    String imageUrl = String.format("http://photo.cdn.duomi.com/imageproxy2/dimgm/scaleImage?url=url=http://img.kxting.cn/%s&w=150&h=150&s=100&c=0&o=0", track.getJSONObject("album").getString("cover"));
                    item.setAlbumPicUrl(imageUrl);
                }
                if (track.has("artists") && !track.get("artists").toString().equals("null")) {
                    // Only the first artist is kept. An empty artists array throws here and turns
                    // the whole list into null.
                    item.setArtistId(track.getJSONArray("artists").getJSONObject(0).getString("id"));
                    item.setArtistName(track.getJSONArray("artists").getJSONObject(0).getString("name"));
                }
                // Set for every track without checking that a lyric file exists; for id "42" the
                // path ends in "/down/42.lrc".
                item.setLyricUrl(String.format("http://lyricv5.duomiyy.com/down/%s.lrc", item.getSongId()));

                itemsList.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            itemsList = null;
        }

        return itemsList;
    }

    /**
     * Returns an empty list, not null, when "albums" is missing or JSON null. Every entry needs
     * id, name, cover and a non-empty artists array, of which only the first name is kept.
     */
    public static ArrayList parseAlbums(String jsonString) {
        ArrayList itemList = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("albums")
                    && !jsonObject.get("albums").toString().equals("null")) {
                JSONArray albums = jsonObject.getJSONArray("albums");

                int count = albums.length();

                for (int i = 0; i < count; i++) {
                    Album album = new Album();
                    JSONObject jo = albums.getJSONObject(i);

                    album.setId(jo.getString("id"));
                    album.setName(jo.getString("name"));
                    album.setArtist(jo.getJSONArray("artists").getJSONObject(0).getString("name"));
                    // Unlike the track parsers, this stores the cover unchanged, without the proxy
                    // URL.
                    album.setCoverUrl(jo.getString("cover"));

                    itemList.add(album);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            itemList = null;
        }

        return itemList;
    }

    /**
     * Reuses Track as a holder for artist rows, so callers must read the fields by this mapping
     * rather than by their names.
     */
    public static ArrayList parseArtists(String jsonString) {
        ArrayList itemList = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("artists")
                    && !jsonObject.get("artists").toString().equals("null")) {
                JSONArray artists = jsonObject.getJSONArray("artists");

                int count = artists.length();

                for (int i = 0; i < count; i++) {
                    Track artist = new Track();
                    JSONObject jo = artists.getJSONObject(i);

                    // The title holds the artist id, artist holds the name, and album holds the
                    // portrait value.
                    artist.setTitle(jo.getString("id"));
                    artist.setArtist(jo.getString("name"));
                    artist.setAlbum(jo.getString("portrait"));
                    artist.setTrackId(jo.getInt("num_albums"));//艺术家的专辑数目
                    artist.setDuration(jo.getInt("num_tracks"));//艺术家的歌曲总数

                    itemList.add(artist);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            itemList = null;
        }

        return itemList;
    }

    /**
     * Maps each entry exactly as parseAlbums does, including returning an empty list when "albums"
     * is missing or JSON null.
     */
    public static ArrayList parseAlbumsFromList(String jsonString) {
        ArrayList itemList = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            if (jsonObject.has("albums")
                    && !jsonObject.get("albums").toString().equals("null")) {
                JSONArray albums = jsonObject.getJSONArray("albums");

                int count = albums.length();
                for (int i = 0; i < count; i++) {
                    Album album = new Album();
                    JSONObject jo = albums.getJSONObject(i);

                    album.setId(jo.getString("id"));
                    album.setName(jo.getString("name"));
                    album.setArtist(jo.getJSONArray("artists").getJSONObject(0).getString("name"));
                    album.setCoverUrl(jo.getString("cover"));
                    itemList.add(album);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            itemList = null;
        }

        return itemList;
    }

    /**
     * Expects the album object itself at the top level, not wrapped in a key. Its artists array is
     * required, so a missing or empty one makes the whole result null. A missing or JSON-null
     * "tracks" value leaves an empty song list instead.
     */
    public static Album parseAlbumDetail(String jsonString) {
        Album album = new Album();
        try {
            JSONObject jo = new JSONObject(jsonString);

            album.setId(jo.getString("id"));
            album.setName(jo.getString("name"));
            String cover = jo.getString("cover");
            // The album cover goes through the same proxy URL as track covers, unlike in
            // parseAlbums.
            cover = String.format(
                    "http://photo.cdn.duomi.com/imageproxy2/dimgm/scaleImage?url=url=http://img.kxting.cn/%s&w=150&h=150&s=100&c=0&o=0",
                    cover);
            album.setCoverUrl(cover);//专辑封面
            album.setArtist(jo.getJSONArray("artists").getJSONObject(0).getString("name"));

            ArrayList itemList = new ArrayList();
            if (jo.has("tracks")
                    && !jo.get("tracks").toString().equals("null")) {
                JSONArray tracks = jo.getJSONArray("tracks");

                int count = tracks.length();
                for (int i = 0; i < count; i++) {
                    SongInfo item = new SongInfo();
                    JSONObject track = tracks.getJSONObject(i);

                    item.setSongId(track.getString("id"));
                    item.setSongName(track.getString("title"));
                    // As in parseTracks, a JSON null album or artists value is skipped.
                    if (track.has("album") && !track.get("album").toString().equals("null")) {
                        item.setAlbumId(track.getJSONObject("album").getString("id"));
                        item.setAlbumName(track.getJSONObject("album").getString("name"));
                        String imageUrl = String.format("http://photo.cdn.duomi.com/imageproxy2/dimgm/scaleImage?url=url=http://img.kxting.cn/%s&w=150&h=150&s=100&c=0&o=0",track.getJSONObject("album").getString("cover"));
                        item.setAlbumPicUrl(imageUrl);
                    }
                    if (track.has("artists") && !track.get("artists").toString().equals("null")) {
                        item.setArtistId(track.getJSONArray("artists").getJSONObject(0).getString("id"));
                        item.setArtistName(track.getJSONArray("artists").getJSONObject(0).getString("name"));
                    }
                    item.setLyricUrl(String.format("http://lyricv5.duomiyy.com/down/%s.lrc", item.getSongId()));

                    itemList.add(item);
                }
            }
            // The songs are attached only after every track parses, so a failure in any one track
            // discards the whole album.
            album.setSongs(itemList);
        } catch (JSONException e) {
            e.printStackTrace();
            album = null;
        }

        return album;
    }
}
